// Stands in for androidx.lifecycle's LiveData (livedata-core is an AAR): the pending value that
// postValue hands to the main thread, and setValue.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class LiveData {
    // No value is pending.
    public static final Object NOT_SET = new Object();

    public final Object dataLock = new Object();
    public volatile Object pendingData = NOT_SET;
    public volatile Object data = NOT_SET;
    public int version;
    public final CopyOnWriteArrayList<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    // Stores the value and hands it to every observer.
    public void setValue(Object value) {
        version++;
        data = value;
        for (Consumer<Object> observer : observers) {
            observer.accept(value);
        }
    }
}
