package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.location.WorkerThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;

import java.util.ArrayList;

import support.ApsConfig;
import support.ApsLog;

/**
 * The client side of the location service: binds it from its own thread (WorkerThread mode 1),
 * registers, and sends requests stamped with the hash of the app's key. Messages sent before the
 * bind completes wait for it. Replies reach listener on the looper given.
 */
public final class ClientManager implements ServiceConnection, Handler.Callback {
    public final Context context;
    public final ClientConfig config;
    public final Handler messageHandler;
    public final ServiceConnection connection = this;
    public final Handler.Callback listener;
    // The client's reply address, set when the bind thread starts
    public Messenger serviceMessenger;
    // The service, once bound
    public Messenger service;
    public WorkerThread thread;
    private final ArrayList<Message> pending = new ArrayList<>();

    public ClientManager(Context context, Looper looper, Handler.Callback listener) {
        this.context = context.getApplicationContext();
        this.config = new ClientConfig(this.context);
        this.messageHandler = new Handler(looper, this);
        this.listener = listener;
    }

    public void start() {
        WorkerThread thread = new WorkerThread("ALManager");
        thread.target = this;
        this.thread = thread;
        thread.start();
    }

    public void stop() {
        // End this client's continuous updates before it leaves
        send(1, new Bundle());
        send(14, new Bundle());
        try {
            context.unbindService(connection);
        } catch (Throwable th) {
            ApsLog.error("ALManager", "stop", th);
        }
        synchronized (this) {
            service = null;
        }
        if (thread != null) {
            thread.quitSafely();
        }
    }

    public Intent buildIntent() {
        Intent intent = new Intent(context, APSService.class);
        intent.putExtra("a", config.key);
        intent.putExtra("b", SdkSettings.bindValue);
        intent.putExtra("d", NetworkMonitor2.port);
        intent.putExtra("as", String.valueOf(ApsConfig.logEnabled));
        return intent;
    }

    public synchronized void send(int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.setData(data);
        if (service == null) {
            pending.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(Message message) {
        message.getData().putString("c", config.keyHash);
        message.replyTo = serviceMessenger;
        try {
            service.send(message);
        } catch (Throwable th) {
            ApsLog.error("ALManager", "send", th);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
        // Register first; the first client starts the service's core
        dispatch(Message.obtain(null, 13));
        for (Message message : pending) {
            dispatch(message);
        }
        pending.clear();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        message.getData().setClassLoader(AMapLocation.class.getClassLoader());
        return listener != null && listener.handleMessage(message);
    }
}
