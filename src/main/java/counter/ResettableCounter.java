package counter;

/**
 * A count with the time of its first hit; TaskRunner case 24 zeroes it and flushes, and flush
 * hands the state to the listener.
 */
public final class ResettableCounter {
    public int count;
    public long time;
    public boolean enabled;
    public final Listener listener;

    public ResettableCounter(Listener listener) {
        this.listener = listener;
    }

    public void flush() {
        listener.onCount(count, time, enabled);
    }

    public interface Listener {
        void onCount(int count, long time, boolean enabled);
    }
}
