package app.flags;

import app.compat.SdkExtensionCompat;

import android.os.Build;

/**
 * Loading this class runs the static block once; it keeps no query result, so SDK_LEVEL_BASE is
 * the only state it exposes.
 */
public abstract class ApiFeatureFlags {

    public static final int SDK_LEVEL_BASE = 0;

    // The queried versions are not kept; the calls only run on API 30 and above
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            SdkExtensionCompat.getExtensionVersion(30);
        }
        if (sdkInt >= 30) {
            SdkExtensionCompat.getExtensionVersion(31);
        }
        if (sdkInt >= 30) {
            SdkExtensionCompat.getExtensionVersion(33);
        }
        if (sdkInt >= 30) {
            SdkExtensionCompat.getExtensionVersion(0xf4241);
        }
    }
}
