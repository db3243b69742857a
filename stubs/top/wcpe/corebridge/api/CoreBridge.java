// Stand-in for CoreBridge (not served here): keeps the registered packet handlers and hands them
// what a player's client mod sends.
package top.wcpe.corebridge.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import top.wcpe.corebridge.api.packet.PacketExecutor;
import top.wcpe.corebridge.api.packet.PacketSender;
import top.wcpe.corebridge.api.packet.annotation.ChildPacket;
import top.wcpe.corebridge.api.packet.annotation.ParentPacket;

public class CoreBridge {

    public static CoreBridge instance;
    public static CoreBridgeApi api;

    private record Handler(ChildPacket packet, PacketExecutor executor) {
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    public static CoreBridgeApi getApi() {
        return api;
    }

    /**
     * Registers each nested @ChildPacket class of the @ParentPacket class.
     */
    public void registerPacket(Class<?> packetClass, Object owner) throws ReflectiveOperationException {
        String parent = packetClass.getAnnotation(ParentPacket.class).name();
        for (Class<?> child : packetClass.getDeclaredClasses()) {
            ChildPacket packet = child.getAnnotation(ChildPacket.class);
            if (packet != null) {
                handlers.put(parent + "/" + packet.name(), new Handler(packet, (PacketExecutor) child.getDeclaredConstructor().newInstance()));
            }
        }
    }

    /**
     * A packet from the player's client: one argument slot per declared @Argument, null where none
     * was sent.
     */
    public void receive(Player player, String parent, String child, String[] arguments) {
        Handler handler = handlers.get(parent + "/" + child);
        if (handler == null) {
            throw new IllegalArgumentException("unknown packet " + parent + "/" + child);
        }
        handler.executor().execute(new PacketSender<>(player), Arrays.copyOf(arguments, handler.packet().arguments().length));
    }
}
