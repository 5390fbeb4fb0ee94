package protocol;

import java.util.ArrayList;

/**
 * One of the request's lists; kind names which (0 nearby points, 1 beacons, 2 located cells,
 * 3 cell records, 4 fixes).
 */
public final class ArrayListWrapper extends ArrayList {
    public final int kind;

    public ArrayListWrapper(int kind) {
        this.kind = kind;
    }
}
