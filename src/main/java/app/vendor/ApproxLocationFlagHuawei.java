package app.vendor;

import app.system.Executors2;

/**
 * The vendor approximate-location permission. While recheck is set, readers refresh approximate
 * from the permission before they use it.
 */
public final class ApproxLocationFlagHuawei {
    public static volatile boolean approximate;
    public static volatile boolean recheck = true;

    private ApproxLocationFlagHuawei() {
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
