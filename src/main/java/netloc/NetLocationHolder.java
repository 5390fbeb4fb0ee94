package netloc;

import app.gnss.location.FilterState;
import app.location.base.AbstractLocationListener;

import location.ExtLocation;

/**
 * The network-fix source: its jump filter, the indoor flag it last published and the listener
 * that receives the published fixes.
 */
public final class NetLocationHolder {
    public boolean filtering;
    public boolean indoor;
    public int lastCode = -1;
    public final FilterState filterState = new FilterState();
    public final Source indoorSource = new Source();
    public AbstractLocationListener listener;

    public void publish(ExtLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /** The strategy whose flags carry the indoor lock. */
    public static final class Source {
        public Object flags;
    }
}
