/*
 * Loads a table of integer host types to host strings from an app asset picked by the SDK language
 * setting, and answers lookups from the shared static map. getInstance fills the map on first use:
 * it clears the map, parses the asset through loadConfigAssets and then sets the loaded flag so
 * later calls skip loading. getHost reads the map directly and returns null until something has
 * been put in it, so getInstance or loadConfigAssets has to run before lookups.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicHostConfig {
    public static DynamicHostConfig instance;
    /**
     * Keys are boxed Integer host types and values are host strings. A ConcurrentHashMap rejects
     * null keys and values, and the empty checks before put keep both non-null.
     */
    public static final ConcurrentHashMap hostMap = new ConcurrentHashMap<>();
    public static volatile boolean loaded = false;

    public static String getHost(int type) {
        // The int argument autoboxes to Integer, matching how keys are stored by put.
        return hostMap.isEmpty() ? null : (String) hostMap.get(type);
    }

    public static void loadConfigAssets(Context context) {
        if (context != null) {
            String filePath;
            try {
                // Asset choice: an empty language or "ZH" in any case picks the default file.
                // Otherwise a language whose upper-case form is in deServerLanguages picks the
                // oversea/de file, and any other language picks the general oversea file.
                if (!SdkSettings.language.isEmpty() && !"ZH".equalsIgnoreCase(SdkSettings.language)) {
                    if (!SdkSettings.language.isEmpty() && SdkSettings.deServerLanguages.contains(SdkSettings.language.toUpperCase())) {
                        filePath = "Localizable/servers/oversea/de/Localizable.url";
                    } else {
                        filePath = "Localizable/servers/oversea/Localizable.url";
                    }
                } else {
                    filePath = "Localizable/servers/Localizable.url";
                }
            } catch (Exception exp) {
                Log2.error("DynamicHostManager", "preloadConfigData error)", exp);
                return;
            }

            String content = null;

            try {
                InputStream inputStream = context.getAssets().open(filePath);
                // The buffer is sized from available(), one read fills it, and the bytes are
                // decoded as UTF-8.
                int len = inputStream.available();
                byte[] bytes = new byte[len];
                inputStream.read(bytes);
                content = new String(bytes, "UTF-8");
            } catch (Exception exp) {
                Log2.error("DynamicHostManager", "readAssetsFile error)", exp);
            }

            // If reading failed, content is still null and the split throws; the catch logs it and
            // the map keeps whatever it held.
            try {
                // Entries look like "3"="h1"; and splitting on a quote followed by a semicolon
                // drops each entry's closing quote. For "3"="h1": start is 0, end is 2, typeText
                // is "3" and host is "h1".
                String[] entries = content.split("\";");
                int count = entries.length;

                for (int index = 0; index < count; ++index) {
                    String entry = entries[index];
                    if (entry.length() > 0) {
                        int start = entry.indexOf("\"");
                        int end = entry.indexOf("\"=\"");
                        if (start >= 0 && end >= 0) {
                            String typeText = entry.substring(start + 1, end);
                            String host = entry.substring(end + 3);
                            if (!TextUtils.isEmpty(typeText) && !TextUtils.isEmpty(host)) {
                                // A type that is not a number throws NumberFormatException, which
                                // leaves the loop through the outer catch, so entries after it are
                                // not loaded.
                                hostMap.put(Integer.parseInt(typeText), host);
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                Log2.error("DynamicHostManager", "preloadConfigData error)", exp);
            }

        }
    }

    public static DynamicHostConfig getInstance(Context context) {
        // Create the instance if null
        if (instance == null) {
            // Create new instance
            DynamicHostConfig newInstance = new DynamicHostConfig();
            
            // Only load config if not already loaded
            if (!loaded) {
                // Synchronize only the config loading part
                synchronized(DynamicHostConfig.class) {
                    // Clear old data
                    hostMap.clear();
                    
                    // loadConfigAssets catches its own errors, so loaded becomes true even when
                    // the asset was missing and the map stays empty or partial.
                    try {
                        // Load new config data
                        loadConfigAssets(context);
                        loaded = true;
                    } catch (Exception e) {
                        Log2.error("DynamicHostManager", "Init error)", e);
                    }
                }
            }
            
            // Assign new instance after data is loaded
            instance = newInstance;
        }
        
        return instance;
    }
}
