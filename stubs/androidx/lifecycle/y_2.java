// Stands in for androidx.lifecycle's LiveData (livedata-core is an AAR): the pending value that
// postValue hands to the main thread, and setValue.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class y_2 {
    // NOT_SET: no value is pending.
    public static final Object k = new Object();

    public final Object a = new Object();
    public volatile Object f = k;
    public volatile Object data = k;
    public int version;
    public final CopyOnWriteArrayList<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    // setValue: stores the value and hands it to every observer.
    public void j(Object value) {
        version++;
        data = value;
        for (Consumer<Object> observer : observers) {
            observer.accept(value);
        }
    }
}
