package channel;

/**
 * Stands in for the UI engine's standard method codec; channels made without a codec use it.
 */
public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();

    private DefaultCodec() {
    }
}
