// Stands in for media3's CryptoInfo: it holds the platform one.
package X0;

import android.media.MediaCodec;

public final class CryptoInfo {
    public final MediaCodec.CryptoInfo frameworkCryptoInfo = new MediaCodec.CryptoInfo();
}
