package observe;

public interface ValueObserver {
    void onValue(Object value);
}
