package L4;

import location.ExtLocation;

/**
 * A fix of the mini offline engine; engine names it ("mini").
 */
public final class MiniLocation extends ExtLocation {
    public String engine;

    /** Sets the error code from its text. */
    public void setErrorCode(String code) {
        errorCode = Integer.parseInt(code);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
