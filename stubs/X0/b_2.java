package X0;

import android.media.MediaCodec;

// Stand-in for the media player library's crypto info (R8-renamed): i is the platform one.
public final class b_2 {
    public final MediaCodec.CryptoInfo i = new MediaCodec.CryptoInfo();
}
