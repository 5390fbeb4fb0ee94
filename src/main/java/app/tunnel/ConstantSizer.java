/*
 * Shared Sizer that reports size 1, so each enqueued item counts as one unit in a batch buffer.
 */
package app.tunnel;

import app.upload.Sizer;

public final class ConstantSizer implements Sizer {
    public static final ConstantSizer INSTANCE = new ConstantSizer();

    @Override
    public final long size() {
        return 1L;
    }
}
