package query;

import java.util.HashMap;

/**
 * The results already known during one planning, by request.
 */
public final class ResultCache {
    public final HashMap<Object, Boolean> results = new HashMap<>();
}
