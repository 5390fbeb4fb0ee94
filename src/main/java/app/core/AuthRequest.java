package app.core;

import android.content.Context;

/**
 * The licence/auth request of one session: the sections it asks for (data), the session's key
 * and extra content, the device it speaks for, the send mode and how many tries it gets.
 */
public final class AuthRequest {
    public final Context context;
    public final DeviceInfo device;
    public String data;
    public String key;
    public String extra;
    public int mode;
    public int retry;

    public AuthRequest(Context context, DeviceInfo device) {
        this.context = context;
        this.device = device;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
