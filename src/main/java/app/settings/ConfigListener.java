/*
 * A single callback method that receives a CallContext once its looper is prepared.
 */
package app.settings;

import app.thread.CallContext;

public interface ConfigListener {
    void onLooperPrepared(CallContext context);
}
