package app.core;

import java.io.ByteArrayOutputStream;

/**
 * A chain step with a parameter: kind 0 an output stream, 1 a TransformMode, 2 the context.
 */
public final class WrappedTransform extends Transform {
    public final int kind;
    public Object param;

    public WrappedTransform(Transform inner, int kind) {
        super(inner);
        this.kind = kind;
    }

    @Override
    public ByteArrayOutputStream sink() {
        if (kind == 0 && param instanceof ByteArrayOutputStream) {
            return (ByteArrayOutputStream) param;
        }
        return super.sink();
    }
}
