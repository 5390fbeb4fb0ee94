package ephemeris;

/**
 * Receives each downloaded ephemeris file: its path and its name.
 */
public interface EphemerisCallback {
    void onEphemerisFile(String filePath, String filename);
}
