// Stands in for kotlinx-coroutines-android's main-thread dispatcher (HandlerContext): runs
// blocks on the main looper.
package dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainDispatcher implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable block) {
        handler.post(block);
    }
}
