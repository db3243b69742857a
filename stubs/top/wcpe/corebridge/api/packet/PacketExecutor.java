// Stand-in for CoreBridge (not served here).
package top.wcpe.corebridge.api.packet;

public interface PacketExecutor {

    void execute(PacketSender<?> sender, String[] args);
}
