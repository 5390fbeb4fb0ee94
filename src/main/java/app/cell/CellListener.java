package app.cell;

import java.util.List;

/**
 * Receives the cell source's updates.
 */
public interface CellListener {
    void onCellsChanged(List cells);

    /** dBm values; 99 when unknown */
    void onSignalStrength(int gsmDbm, int cdmaDbm, int lteDbm);

    void onDataConnectionChanged();
}
