package app.core;

public final class ParamException extends Exception {
    // Set by the HTTP layer for a failed request.
    public String statusMessage;
    public String errorMessage;
    public int errorCode;
    public int statusCode;

    public ParamException(String message) {
        super(message);
    }
}
