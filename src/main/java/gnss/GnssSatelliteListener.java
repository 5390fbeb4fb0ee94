package gnss;

import java.util.List;

/**
 * Receives the GNSS engine's status: start, stop, first fix and each satellite list (items are
 * rawgnss.RawSatellite).
 */
public interface GnssSatelliteListener {
    void onFirstFix(int ttffMillis);

    void onSatelliteChanged(int count, float meanUsedCn0, List satellites);

    void onStarted();

    void onStopped();
}
