// Stands in for CameraX's mutable options bundle: retrieveOption reads an option, insertOption
// sets one.
package L;

import java.util.HashMap;

public final class MutableOptionsBundle {
    public final HashMap<ConfigOption, Object> options = new HashMap<>();

    public Object retrieveOption(ConfigOption option, Object fallback) {
        return options.containsKey(option) ? options.get(option) : fallback;
    }

    public void insertOption(ConfigOption option, Object value) {
        options.put(option, value);
    }
}
