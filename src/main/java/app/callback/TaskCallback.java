package app.callback;

import android.os.Handler;
import android.os.Message;

import app.location.SystemStateProvider;
import app.state.StateRequest;

/**
 * Handler callback of the system-state debounce (kind 4): a message's what is the change code
 * that SystemStateProvider.triggerDelayed queued, reported to the request as its flag.
 */
public final class TaskCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public TaskCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (kind != 4) {
            return false;
        }
        StateRequest request = ((SystemStateProvider) owner).stateRequest;
        long flag = flagOf(msg.what);
        if (request != null && flag != 0L) {
            request.notifyEvent(flag, null);
        }
        return true;
    }

    // Codes 1-6 come from DispatchReceiver kind 1, 7 from the settings observer, 8 from Bluetooth.
    static long flagOf(int code) {
        switch (code) {
            case 1: return 0x1L;
            case 2: return 0x2L;
            case 3: return 0x4L;
            case 4: return 0x8L;
            case 5: return 0x10L;
            case 6: return 0x20L;
            case 7: return 0x80L;
            case 8: return 0x100L;
            default: return 0L;
        }
    }
}
