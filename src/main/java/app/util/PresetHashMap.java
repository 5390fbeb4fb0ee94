/*
 * A raw HashMap whose only addition is a constructor taking an initial capacity.
 */
package app.util;

import java.util.HashMap;

public final class PresetHashMap extends HashMap {

    public PresetHashMap(int initialCapacity) {
        super(initialCapacity);
    }
}
