// Stands in for CameraX's TargetConfig: the target class and target name options.
package R;

import L.ConfigOption;

public final class TargetConfig {
    public static final ConfigOption OPTION_TARGET_CLASS = new ConfigOption("camerax.core.target.class");
    public static final ConfigOption OPTION_TARGET_NAME = new ConfigOption("camerax.core.target.name");
}
