// Stands in for CameraX's device quirks (R8-renamed): a holds the quirks that apply here.
package S;

import java.util.ArrayList;

public final class a_2 {
    public static final a_2 a = new a_2();
    public final ArrayList<Object> quirks = new ArrayList<>();

    /** The quirk of that class, or null when it doesn't apply. */
    public Object b(Class type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
