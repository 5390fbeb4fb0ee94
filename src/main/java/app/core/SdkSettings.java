package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The SDK's key: the one set by the service bind, else the app's "com.amap.api.v2.apikey"
 * meta-data. Nothing here makes up a key.
 */
public final class SdkSettings {
    public static volatile String apiKey;

    public static String getApiKey(Context context) {
        if (TextUtils.isEmpty(apiKey)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    apiKey = info.metaData.getString("com.amap.api.v2.apikey");
                }
            } catch (Throwable ignored) {
            }
        }
        return apiKey == null ? "" : apiKey;
    }
}
