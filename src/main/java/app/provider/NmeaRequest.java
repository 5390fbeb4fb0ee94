package app.provider;

/**
 * Receives the NMEA sentences of the GNSS engine.
 */
public interface NmeaRequest {
    void onNmeaMessage(String message, long timestamp);
}
