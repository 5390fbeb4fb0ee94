/*
 * Counts location fixes into metrics. With mode 0, each non-null fix records id 100824, and a fix
 * whose source type is 1 also records 100825. Any other mode ignores fixes.
 */
package app.gnss.location;

import callback.FixCallback;
import metrics.Metrics;
import location.ExtLocation;

public final class FixLogger extends FixCallback
{
    // region 字段

    public final int mode;

    // endregion 字段

    // region ctor

    public FixLogger(int bitflags, int mode) {

        // The bit flags go unchanged to the FixCallback constructor; only mode decides what onFix
        // does.
        super(bitflags);
        this.mode = mode;
    }

    // endregion ctor

    @Override
    public final void onFix(ExtLocation location) {

        switch (this.mode) {
            case 0:
                if (location != null) {
                    Metrics.record(100824);

                    if (location.getSourceType() == 1) {
                        Metrics.record(100825);
                    }
                }
                return;

            default:
                return;
        }
    }
}
