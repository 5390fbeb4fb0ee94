package app.provider;

import java.util.List;

/**
 * Receives the GNSS status: start, stop, first fix and each satellite list.
 */
public interface GnssSatelliteListener {
    void onStarted();

    void onStopped();

    void onFirstFix(int ttffMillis);

    void onSatelliteChanged(int count, float flag, List satellites);
}
