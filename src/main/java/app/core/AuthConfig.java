package app.core;

/**
 * The request-signing settings of the auth channel. The values come from the host that
 * configures the SDK; none is built in.
 */
public final class AuthConfig {
    public static volatile boolean requested;
    public static volatile String clientId = "";
    public static volatile String clientVersion = "";
    public static volatile String signSecret = "";
    public static volatile String cipherKey = "";

    public String publicKeyText = "";

    public String getPublicKeyText() {
        return publicKeyText;
    }
}
