package app.tunnel;

import app.upload.Sizer;

public final class ByteArraySizer implements Sizer {
    public byte[] data;
    // When the item was enqueued; stored as the row's time.
    public long time;

    @Override
    public final long size() {
        byte[] bytes = this.data;
        int length = 0;
        if (bytes != null) {
            length = bytes.length;
        }
        // Array length plus 24, so a null array counts as 24.
        return length + 24;
    }
}
