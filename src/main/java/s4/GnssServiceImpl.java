package s4;

import G3.GnssServiceOwner;
import k3.TeardownCallback;

import java.util.HashMap;

/**
 * The GNSS service: owners register a callback and unregister to leave.
 */
public final class GnssServiceImpl implements o5.GnssService {
    public final HashMap<GnssServiceOwner, TeardownCallback> owners = new HashMap<>();

    public synchronized void register(GnssServiceOwner owner, TeardownCallback callback) {
        owners.put(owner, callback);
    }

    public synchronized void unregister(GnssServiceOwner owner) {
        owners.remove(owner);
    }
}
