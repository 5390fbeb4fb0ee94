package app.core;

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
}
