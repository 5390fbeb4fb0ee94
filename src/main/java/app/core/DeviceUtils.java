/*
 * Each getter reads straight from the context or its package manager on every call, with nothing
 * cached.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * The app's identity for upload headers: its key and package, its label and version name.
 */
public final class DeviceUtils {
    public static String getIdentifier(Context context) {
        return AppInfo.getKey(context);
    }

    public static String getExtraIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getDisplayName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A missing ApplicationInfo and a null label both give an empty string.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getDisplayVersion(Context context) {
        // Looks up the app's own package with no flags. Any failure, such as a name not found,
        // yields an empty string, as does a null versionName.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
