// Stands in for media3's CryptoInfo (R8-renamed): i is the platform one.
package X0;

import android.media.MediaCodec;

public final class b_2 {
    public final MediaCodec.CryptoInfo i = new MediaCodec.CryptoInfo();
}
