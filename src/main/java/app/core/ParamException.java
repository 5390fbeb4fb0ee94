package app.core;

public final class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }
}
