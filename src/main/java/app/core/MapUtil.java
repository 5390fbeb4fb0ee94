/*
 * Static helpers for FrozenMap values passed in as Object. merge adds source's entries to target,
 * first swapping a frozen target for a new map or a mutable copy so the frozen one is not changed.
 * validateEmpty returns only when the second argument is null and the map is empty; otherwise it
 * throws.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

public final class MapUtil {
    public static FrozenMap merge(Object targetMap, Object sourceMap) {
        FrozenMap target = (FrozenMap) targetMap;
        AbstractMap source = (FrozenMap) sourceMap;
        if (!source.isEmpty()) {
            if (!target.mutable) {
                // A frozen empty target is replaced by a new map rather than a copy.
                if (target.isEmpty()) {
                    target = new FrozenMap();
                } else {
                    FrozenMap copy = new FrozenMap(target);
                    target = copy;
                    copy.mutable = true;
                }
            }
            target.checkMutable();
            if (!source.isEmpty()) {
                target.putAll(source);
            }
        }
        // An empty source returns target unchanged, even when it is frozen.
        return target;
    }

    public static void validateEmpty(Object obj, Object obj2) {
        FrozenMap frozenMap = (FrozenMap) obj;
        if (obj2 == null) {
            if (!frozenMap.isEmpty()) {
                Iterator iterator = frozenMap.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    entry.getKey();
                    entry.getValue();
                    throw null;
                }
            }
            return;
        }
        throw new ClassCastException();
    }
}
