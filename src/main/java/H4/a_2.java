package H4;

import java.util.ArrayList;

/**
 * The scan the mini offline engine works on: g the cells (J4.a_2), h the access points
 * (wifi.ApRecord).
 */
public final class a_2 {
    public ArrayList g = new ArrayList();
    public ArrayList h = new ArrayList();
}
