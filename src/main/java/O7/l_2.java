package O7;

import java.util.List;

/**
 * The Kotlin runtime's lastIndex, under the name the shrunk code calls it by.
 */
public final class l_2 {

    public static int L(List list) {
        return list.size() - 1;
    }
}
