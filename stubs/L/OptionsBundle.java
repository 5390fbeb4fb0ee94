// Stands in for CameraX's read-only options bundle: from copies a mutable one.
package L;

import java.util.HashMap;

public final class OptionsBundle {
    public final HashMap<ConfigOption, Object> options;

    public OptionsBundle(HashMap<ConfigOption, Object> options) {
        this.options = options;
    }

    public static OptionsBundle from(MutableOptionsBundle source) {
        return new OptionsBundle(new HashMap<>(source.options));
    }
}
