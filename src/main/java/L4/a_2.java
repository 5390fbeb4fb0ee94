package L4;

import location.ExtLocation;

/**
 * A fix of the mini offline engine. A names the engine ("mini").
 */
public final class a_2 extends ExtLocation {
    public String A;

    /** Sets the error code from its text. */
    public void p(String code) {
        b = Integer.parseInt(code);
    }

    public void q(double longitude) {
        g = longitude;
    }

    public void r(double latitude) {
        f = latitude;
    }
}
