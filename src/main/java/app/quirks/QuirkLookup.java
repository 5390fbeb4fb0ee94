package app.quirks;

import java.util.List;

/**
 * The device quirks that apply to a camera; find gives the first of a type, or null.
 */
public final class QuirkLookup {
    public final List<Object> quirks;

    public QuirkLookup(List<Object> quirks) {
        this.quirks = quirks;
    }

    public Object find(Class<?> type) {
        for (Object quirk : quirks) {
            if (quirk.getClass() == type) {
                return quirk;
            }
        }
        return null;
    }
}
