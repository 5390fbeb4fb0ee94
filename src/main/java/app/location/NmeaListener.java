package app.location;

import android.location.OnNmeaMessageListener;

/**
 * Hands the platform's NMEA sentences to the provider's current NMEA request. It implements only
 * OnNmeaMessageListener, so LocationManager's add/removeNmeaListener overloads stay unambiguous.
 */
public final class NmeaListener implements OnNmeaMessageListener {
    public final SystemGnssProvider provider;

    public NmeaListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        if (provider.nmeaRequest != null) {
            provider.nmeaRequest.onNmeaMessage(message, timestamp);
        }
    }
}
