package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.location.wrapper.MessageHolder;
import app.thread.CallContext;

/**
 * Mostly a wrapper around a Handler bound to a call context's looper. Once that looper has quit
 * the wrapper is inert: the "IfAlive" calls do nothing and the others are dropped by the Handler.
 * The other constructors give the small roles its callers also use: the message relay (kind 11),
 * a MAC address (kind 12), a node of StringHelper's value list and the context/name pair.
 */
public final class DispatchHolder implements Handler.Callback {
    private static DispatchHolder instance;

    public int kind;
    public Handler handler;
    public CallContext callContext;
    public Object target;
    // Kind 12: the six address bytes.
    public byte[] raw;
    // StringHelper node: the next node and this node's value.
    public DispatchHolder next;
    public Object value;
    // getInstance: the application context and the name of the app's stores.
    public Object primary;
    public Object secondary;

    public DispatchHolder(CallContext callContext, Handler.Callback callback) {
        this.callContext = callContext;
        this.handler = new Handler(callContext.looper, callback);
    }

    /**
     * Kind 11: relays the messages of the target's handler to the target.
     */
    public DispatchHolder(Object target, CallContext callContext, int kind) {
        this.kind = kind;
        this.target = target;
        this.callContext = callContext;
    }

    /**
     * Kind 12: an empty MAC address, all six bytes zero.
     */
    public DispatchHolder(int kind) {
        this.kind = kind;
        this.raw = new byte[6];
    }

    /**
     * A MAC address given as text, e.g. "00:1a:2b:3c:4d:5e".
     */
    public DispatchHolder(String mac) {
        this(12);
        parseMacAddress(mac);
    }

    /**
     * An empty StringHelper node; the boolean only selects this overload.
     */
    public DispatchHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    public DispatchHolder(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static synchronized DispatchHolder getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new DispatchHolder(app, app.getPackageName());
        }
        return instance;
    }

    public static MessageHolder obtainHolder() {
        return new MessageHolder();
    }

    /**
     * Accepts twelve hex digits, with or without ':' or '-' between the bytes.
     */
    public void parseMacAddress(String mac) {
        String digits = mac.replace(":", "").replace("-", "");
        if (digits.length() != 12) {
            throw new IllegalArgumentException("bad mac address: " + mac);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        this.raw = bytes;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return target instanceof Handler.Callback && ((Handler.Callback) target).handleMessage(msg);
    }

    private boolean isAlive() {
        return handler.getLooper().getThread().isAlive();
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postIfAlive(Runnable task) {
        if (isAlive()) {
            handler.post(task);
        }
    }

    public void postDelayedIfAlive(Runnable task, long delayMs) {
        if (isAlive()) {
            handler.postDelayed(task, delayMs);
        }
    }

    public void removeCallbacksIfAlive(Runnable task) {
        if (isAlive()) {
            handler.removeCallbacks(task);
        }
    }

    public void removeAllCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessageWithObj(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendMessageWithArgs(Object obj, int what, int arg1, int arg2) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void sendEmptyMessageDelayed(long delayMs, int what) {
        handler.sendEmptyMessageDelayed(what, delayMs);
    }

    public void sendMessageDelayed(int what, int arg1, Object obj, long delayMs) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0, obj), delayMs);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }
}
