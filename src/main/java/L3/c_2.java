package L3;

import e3.a_2;

/**
 * The upload controller: f() takes a record to upload, g() flushes what is buffered. g is its
 * own handler callback.
 */
public final class c_2 {
    public final java.util.ArrayList<a_2> buffered = new java.util.ArrayList<>();
    public final java.util.ArrayList<a_2> flushed = new java.util.ArrayList<>();
    public Object g;

    public void f(a_2 record) {
        buffered.add(record);
    }

    public void g() {
        flushed.addAll(buffered);
        buffered.clear();
    }
}
