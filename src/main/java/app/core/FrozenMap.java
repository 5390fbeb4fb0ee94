package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map field's map. A frozen one (mutable false) must be copied before a change.
 */
public final class FrozenMap extends LinkedHashMap {
    public boolean mutable = true;

    public FrozenMap() {
    }

    public FrozenMap(Map map) {
        super(map);
    }

    public final void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
