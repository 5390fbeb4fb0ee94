package C0;

import app.util.CommonUtils;

public final class d {

    /** Throws with the message when the state does not hold. */
    public static void g(String message, boolean state) {
        CommonUtils.checkStateMessage(message, state);
    }
}
