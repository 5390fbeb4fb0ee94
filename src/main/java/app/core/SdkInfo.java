package app.core;

/**
 * The SDK's version and product name, as the stats payload reports them.
 */
public interface SdkInfo {
    String sdkVersion();

    String product();
}
