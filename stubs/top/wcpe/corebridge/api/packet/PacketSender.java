// Stand-in for CoreBridge (not served here): who sent a packet.
package top.wcpe.corebridge.api.packet;

public class PacketSender<T> {

    private final T sender;

    public PacketSender(T sender) {
        this.sender = sender;
    }

    public T getPacketSender() {
        return sender;
    }
}
