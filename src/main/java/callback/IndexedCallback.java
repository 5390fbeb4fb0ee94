package callback;

import android.os.Handler;
import android.os.Message;

import location.command.CommandDispatcher;

/**
 * A Handler.Callback whose job is picked by its index. Index 15 delivers the command bus's
 * events: the message's what is the event mask.
 */
public final class IndexedCallback implements Handler.Callback {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (index == 15) {
            CommandDispatcher.notifyListeners(msg.what);
            return true;
        }
        return false;
    }
}
