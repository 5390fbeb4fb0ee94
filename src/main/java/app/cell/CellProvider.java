package app.cell;

import app.thread.CallContext;

import java.util.List;

/**
 * The cell source over the telephony service.
 */
public interface CellProvider {
    /** Stops the updates that requestCellUpdate started for this listener. */
    boolean removeCellUpdate(CellListener listener);

    /** mcc and mnc as one string */
    String getNetworkOperator();

    List getCellList();

    int getNetworkType();

    /** the serving signal in dBm */
    int getSignalDbm();

    int getSimState();

    boolean hasLocationPermission();

    boolean requestCellUpdate(CellListener listener, CallContext context);
}
