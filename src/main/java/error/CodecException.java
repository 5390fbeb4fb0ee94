package error;

/**
 * An encoding step failed; code says which.
 */
public final class CodecException extends Exception {
    public final int code;

    public CodecException(int code) {
        super("codec error " + code);
        this.code = code;
    }
}
