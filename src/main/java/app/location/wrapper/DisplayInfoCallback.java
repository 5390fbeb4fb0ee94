/*
 * Turns telephony display-info changes into a network code for LocationNetworkManager: an NR NSA,
 * NR NSA mmWave or NR advanced override gives 10, every other override gives 5, and the code is
 * passed to owner.onNetworkTypeChanged on each callback.
 */
package app.location.wrapper;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final LocationNetworkManager owner;

    public DisplayInfoCallback(LocationNetworkManager owner) {
        this.owner = owner;
    }

    public final void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        boolean isNrOverride = false;
        int networkType = info.getOverrideNetworkType();
        if (networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || networkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
            isNrOverride = true;
        }

        // For example OVERRIDE_NETWORK_TYPE_NONE leaves the default 5.
        networkType = 5;
        if (isNrOverride) {
            networkType = 10;
        }

        this.owner.onNetworkTypeChanged(networkType);
    }
}
