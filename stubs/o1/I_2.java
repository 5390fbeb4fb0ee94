// Stands in for media3's MediaSourceEventListener.
package o1;

public interface I_2 {
    void D(int windowIndex, C_2 loadEventInfo, l1.g_2 mediaLoadData);
}
