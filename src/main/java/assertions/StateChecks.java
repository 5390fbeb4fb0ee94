package assertions;

import com.google.common.base.Preconditions;

/**
 * State checks that throw IllegalStateException.
 */
public final class StateChecks {
    private StateChecks() {
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }
}
