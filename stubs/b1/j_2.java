// Stands in for media3's MediaCodecBufferEnqueuer (R8-renamed), the codec input enqueuer.
package b1;

import android.os.Bundle;

public interface j_2 {
    void a(int index, X0.CryptoInfo cryptoInfo, long timeUs, int flags);

    void b(int index, int size, int flags, long timeUs);

    void g(Bundle parameters);

    void flush();

    void shutdown();

    void start();

    void n();
}
