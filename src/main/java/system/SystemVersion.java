package system;

import android.os.Build;

/**
 * The platform version the reports carry.
 */
public final class SystemVersion {
    public static int sdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String sdkName() {
        return Build.VERSION.RELEASE;
    }
}
