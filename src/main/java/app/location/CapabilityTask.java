package app.location;

import app.vendor.AccuracyOverrideFlag;
import app.vendor.ApproxLocationFlagHuawei;
import app.vendor.ApproxLocationFlagOther;
import app.vendor.FlAccFlag;

/**
 * Reads a vendor's approximate-location switch again, on the provider's handler. Kinds 2, 7, 0
 * and 1 are posted when the provider is built, 3 to 6 by postCapabilityTask; both sets name the
 * same four vendor switches.
 */
public final class CapabilityTask implements Runnable {
    public final int kind;

    public CapabilityTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            case 3:
                AccuracyOverrideFlag.refresh();
                break;
            case 7:
            case 4:
                FlAccFlag.refresh();
                break;
            case 0:
            case 5:
                ApproxLocationFlagHuawei.refresh();
                break;
            default:
                ApproxLocationFlagOther.refresh();
                break;
        }
    }
}
