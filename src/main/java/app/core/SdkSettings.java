package app.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's process-wide settings.
 */
public final class SdkSettings {
    // The app's chosen language; empty means the default servers.
    public static volatile String language = "";
    // Upper-case language codes served by the "de" servers.
    public static final Set<String> deServerLanguages = new HashSet<>();
    // The key set by the service bind. Nothing here makes up a key.
    public static volatile String apiKey;
    // The key for tracking requests; none is built in.
    public static volatile String defaultKey;
    // The service bind's "b" extra.
    public static volatile String bindValue;

    public static String getApiKey(Context context) {
        return apiKey == null ? "" : apiKey;
    }
}
