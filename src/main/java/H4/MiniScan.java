package H4;

import java.util.ArrayList;

/**
 * The scan the mini offline engine works on: the cells (J4.MiniCell) and the access points
 * (wifi.ApRecord).
 */
public final class MiniScan {
    public ArrayList cells = new ArrayList();
    public ArrayList aps = new ArrayList();
}
