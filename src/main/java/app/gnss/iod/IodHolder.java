package app.gnss.iod;

/**
 * Holds the indoor/outdoor state sink. LocationController sets it to 0 when GNSS is taken off the
 * main source.
 */
public final class IodHolder {
    public static final Sink sink = new Sink();

    public static final class Sink {
        public volatile int state;

        public void setState(int state) {
            this.state = state;
        }
    }
}
