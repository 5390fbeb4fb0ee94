// Stands in for the media library's queued codec input buffer (no Maven Central jar serves it).
package media;

import android.media.MediaCodec;

public final class QueuedBuffer {
    public int index;
    public int size;
    public int flags;
    public long presentationTimeUs;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
}
