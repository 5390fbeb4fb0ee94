// Stands in for the UI engine's (io.flutter) StandardMethodCodec; channels made without a codec use it.
package channel;

public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();

    private DefaultCodec() {
    }
}
