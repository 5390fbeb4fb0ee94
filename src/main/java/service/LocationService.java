package service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.location.gnss.LocationController;

/**
 * The GNSS service of the registry (AppContext.services.gnssProvider): the system-GNSS provider's
 * controller and the satellites of the latest status report.
 */
public final class LocationService {
    public LocationController controller;
    // The latest satellite samples; replaced as a whole on each status report.
    public final List locations = new CopyOnWriteArrayList();

    public List getLocations() {
        return locations;
    }
}
