// Stands in for CameraX's VideoEncoderSession surface-result listener: logs the outcome.
package B2;

import F.SurfaceRequestResult;

public final class i_2 implements C0.Consumer {
    public final c0.VideoEncoderSession session;
    public final int kind;

    public i_2(c0.VideoEncoderSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        logging.Logger.debug("VideoEncoderSession", "Surface can be closed: " + session + ", result " + ((SurfaceRequestResult) value).resultCode);
    }
}
