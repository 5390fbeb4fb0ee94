package query;

import java.util.ArrayList;

/**
 * The plans made during one planning.
 */
public final class Registry {
    public final ArrayList<Plan> plans = new ArrayList<>();
}
