package app.vendor;

import app.system.Executors2;
import common.AddressFormatter;

/**
 * The same approximate-location permission on the ROMs that report the vendor's "SourceType"
 * extra without being its devices.
 */
public final class ApproxLocationFlagOther {
    public static volatile boolean approximate;
    public static volatile boolean recheck = true;

    private ApproxLocationFlagOther() {
    }

    public static boolean isApplicable() {
        return AddressFormatter.isSourceTypeDevice();
    }

    /** The ROM defines the vendor permission. */
    public static boolean isSupported() {
        try {
            Executors2.getPackageManager().getPermissionInfo("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
