package app.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

/**
 * SdkExtensions, which exists from API 30; below that every extension is at version 0.
 */
public final class SdkExtensionCompat {
    private SdkExtensionCompat() {
    }

    public static int getExtensionVersion(int extension) {
        if (Build.VERSION.SDK_INT < 30) {
            return 0;
        }
        return SdkExtensions.getExtensionVersion(extension);
    }
}
