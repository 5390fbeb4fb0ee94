// Stands in for androidx.core's SdkExtensionsCompat: the R extension version.
package ext;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class ExtensionVersions {
    public static int current() {
        return Build.VERSION.SDK_INT >= 30 ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) : 0;
    }
}
