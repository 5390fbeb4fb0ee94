package s4;

import G3.e_2;
import k3.c_2;

import java.util.HashMap;

/**
 * The GNSS service: owners register a callback with O and leave with z.
 */
public final class a_2 implements o5.e_2 {
    public final HashMap<e_2, c_2> owners = new HashMap<>();

    public synchronized void O(e_2 owner, c_2 callback) {
        owners.put(owner, callback);
    }

    public synchronized void z(e_2 owner) {
        owners.remove(owner);
    }
}
