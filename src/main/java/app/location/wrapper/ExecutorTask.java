/*
 * Runs the two steps of watching the network type on an executor. Kind 1 registers a
 * DispatchReceiver of kind 5 for connectivity broadcasts on behalf of a LocationNetworkManager.
 * Any other kind treats owner as that receiver, reads the active network through networkType and
 * passes the code to the manager's onNetworkTypeChanged. networkType maps the platform's
 * connection and telephony constants to the small codes listed on it.
 */
package app.location.wrapper;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.core.AppContext;
import app.location.DispatchReceiver;

/**
 * The network-type observer's steps on its executor. Kind 1 registers a connectivity receiver
 * for a LocationNetworkManager; kind 2 runs on the manager's executor for each broadcast and hands
 * the current network type to the manager; DispatchReceiver kind 5 is the receiver.
 */
public final class ExecutorTask implements Runnable {
    /**
     * Holds a LocationNetworkManager for kind 1 and a DispatchReceiver, whose owner is that
     * manager, for every other kind; run casts it by kind, so the two must match.
     */
    public final Object owner;
    public final Context context;
    public final int kind;

    public ExecutorTask(Object owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 1 returns right after registering, so registration never reads or reports a network
        // type.
        if (kind == 1) {
            LocationNetworkManager manager = (LocationNetworkManager) owner;
            AppContext.registerReceiver(context, new DispatchReceiver(manager, 5), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            return;
        }
        // Kind 2 comes from the receiver, which holds the manager.
        LocationNetworkManager manager = (LocationNetworkManager) ((DispatchReceiver) owner).owner;
        // The type is read when the task runs on the executor, not when the broadcast arrived, so
        // several queued broadcasts can each report the same current state.
        int type = networkType(context);
        manager.onNetworkTypeChanged(type);
    }

    /**
     * 0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 cellular of unknown generation,
     * 7 Ethernet, 8 other, 9 5G.
     */
    public static int networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        try {
            // A null ConnectivityManager counts as no active network and so gives 1 (offline), not
            // 0.
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // A SecurityException from the query is reported as 0 (unknown) instead of reaching
            // the executor.
            return 0;
        }
        // A network that exists but is still connecting or already disconnected also counts as
        // offline.
        if (info == null || !info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            // The three mobile types share the lookup by subtype; for example TYPE_MOBILE with
            // NETWORK_TYPE_LTE gives 5, and with NETWORK_TYPE_NR gives 9.
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 9;
                    // Any mobile subtype not listed, such as NETWORK_TYPE_UNKNOWN, gives 6.
                    default:
                        return 6;
                }
            // Any other connection type, such as Bluetooth or VPN, gives 8.
            default:
                return 8;
        }
    }
}
