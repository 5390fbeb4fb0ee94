package app.cell;

import app.thread.CallContext;

import java.util.List;

/**
 * The cell source over the telephony service.
 */
public interface CellProvider {
    /** Stops the updates that requestCellUpdate started for this listener. */
    boolean checkCellPermission(CellListener listener);

    /** the network operator, mcc and mnc as one string */
    String getCellId();

    List getCellList();

    int getNetworkType();

    /** the serving signal in dBm */
    int getSignalLevel();

    int getSimState();

    boolean isPhoneStateReady();

    boolean requestCellUpdate(CellListener listener, CallContext context);
}
