package app.core;

/**
 * A step of an upload payload's chain, each wrapping the one before; mode names the step.
 */
public final class DataTransform extends Transform {
    public final int mode;

    public DataTransform(int mode) {
        this.mode = mode;
    }

    public DataTransform(DataTransform inner, int mode) {
        super(inner);
        this.mode = mode;
    }
}
