package app.tunnel;

import app.upload.Sizer;

public final class ByteArraySizer implements Sizer {
    public byte[] data;
    // When the item was enqueued; stored as the row's time.
    public long time;

    @Override
    public final long size() {
        byte[] bArr = this.data;
        int bLen = 0;
        if (bArr != null) {
            bLen = bArr.length;
        }
        // Array length plus 24, so a null array counts as 24.
        return bLen + 24;
    }
}
