package app.core;

public final class ParamException extends Exception {
    // Set by the HTTP layer for a failed request.
    public String statusMessage;
    public String errorMessage;
    public int errorCode;
    public int statusCode;
    // What the auth server said when it refused: its info, code and session ids.
    public String info;
    public String infoCode;
    public String gsid;
    public String csid;

    public ParamException(String message) {
        super(message);
        this.errorMessage = message;
    }
}
