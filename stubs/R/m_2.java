// Stands in for CameraX's TargetConfig (R8-renamed): the target class and target name options.
package R;

import L.g_2;

public final class m_2 {
    public static final g_2 L_3 = new g_2("camerax.core.target.class");
    public static final g_2 K = new g_2("camerax.core.target.name");
}
