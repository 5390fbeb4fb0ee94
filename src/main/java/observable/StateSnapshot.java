package observable;

import java.util.Collections;
import java.util.Map;

/**
 * The values of a state source at one moment.
 */
public final class StateSnapshot {
    public final Map values;

    public StateSnapshot(Map values) {
        this.values = Collections.unmodifiableMap(values);
    }
}
