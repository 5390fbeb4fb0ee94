package app.navigation;

import android.location.GnssNavigationMessage;

/**
 * Receives the GNSS navigation messages and the status of their stream.
 */
public interface NavMessageRequest {
    void onNavMessage(GnssNavigationMessage message);

    void onStatusChanged(int status);
}
