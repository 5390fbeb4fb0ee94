package app.state;

/**
 * A caller's subscription to system-state changes: the flags it wants and where events go.
 */
public interface StateRequest {
    /** 0x1 location providers, 0x2 airplane, 0x4 connectivity, 0x8 Wi-Fi state, 0x10 network
     *  state, 0x20 screen, 0x40 shutdown, 0x80 scan-always setting, 0x100 Bluetooth */
    long getFlags();

    void notifyEvent(long flag, Object data);
}
