package merge;

import java.util.HashMap;

import app.core.AppContext;
import com.autonavi.jni.location.security.NativeCore;
import entry.ApEntry;
import entry.CacheEntry;
import holder.WifiSnapshot;
import location.ExtLocation;

/**
 * Turns the stored rows of one lookup into a position: the mean of the confident rows (score above
 * 60, as the correction trusts them), each weighted by the inverse square of its accuracy.
 */
public final class LocationMerger {
    private LocationMerger() {
    }

    /**
     * Null when no confident row was found. A position from the cell alone has provider "file",
     * which callers asking for more than the cell refuse.
     */
    public static ExtLocation merge(CacheEntry cell, WifiSnapshot snapshot, int mode) {
        double weightSum = 0;
        double latSum = 0;
        double lonSum = 0;
        double accSum = 0;
        int apCount = 0;
        if (cell != null && cell.found && cell.score > 60 && cell.accuracy > 0) {
            double w = 1.0 / ((double) cell.accuracy * cell.accuracy);
            weightSum += w;
            latSum += w * NativeCore.cd(cell.encodedLatitude) / 1E06;
            lonSum += w * NativeCore.cd(cell.encodedLongitude) / 1E06;
            accSum += w * cell.accuracy;
        }
        if (snapshot != null && snapshot.entries != null) {
            for (Object value : ((HashMap) snapshot.entries).values()) {
                ApEntry ap = (ApEntry) value;
                if (ap.found && ap.score > 60 && ap.accuracy > 0) {
                    double w = 1.0 / ((double) ap.accuracy * ap.accuracy);
                    weightSum += w;
                    latSum += w * NativeCore.cd(ap.encodedLatitude) / 1E06;
                    lonSum += w * NativeCore.cd(ap.encodedLongitude) / 1E06;
                    accSum += w * ap.accuracy;
                    apCount++;
                }
            }
        }
        if (weightSum == 0) {
            return null;
        }
        ExtLocation result = new ExtLocation();
        result.provider = apCount > 0 ? "network" : "file";
        result.latitude = latSum / weightSum;
        result.longitude = lonSum / weightSum;
        result.accuracy = (float) (accSum / weightSum);
        result.time = AppContext.clock.millis();
        return result;
    }
}
