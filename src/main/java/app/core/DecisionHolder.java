package app.core;

import android.content.Context;

import util.InstanceHolder;

/**
 * Keeps the auth decision. init loads the flag that the last auth reply saved.
 */
public final class DecisionHolder {
    public static final InstanceHolder decisionHelper = new InstanceHolder();
    public static final DecisionHolder instance = new DecisionHolder();

    public void init(Context context) {
        boolean saved = context.getSharedPreferences("open_common", Context.MODE_PRIVATE).getBoolean("a3", false);
        synchronized (decisionHelper) {
            if (decisionHelper.value == null) {
                decisionHelper.value = new DecisionState();
            }
            ((DecisionState) decisionHelper.value).targetAble = saved;
        }
    }
}
