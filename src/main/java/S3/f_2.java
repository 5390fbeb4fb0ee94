package S3;

import G3.e_2;
import app.core.F_2;
import k3.c_2;

import java.util.HashMap;

/**
 * The GNSS algorithm manager. Requests are kept by type in l; c() starts the algorithm, d() stops
 * it, b(type) drops a request and e() starts the type-2 work. y is the periodic task run on b,
 * counting its runs in w. The location sink (locsink.LocationSink) is this manager: its handler
 * delivers the sink's events to it through R0.TypedHolder kind 3.
 */
public class f_2 {
    public final HashMap<Integer, U3.a_2> l = new HashMap<>();
    public final e_2 A = new e_2("gnssalgo");
    public c_2 d_2;
    public F_2 b;
    public int w;
    public boolean x;
    public boolean j;
    public boolean running;
    public boolean secondaryRunning;
    public U0.s_2 e;
    public V3.d t;
    public final Runnable y = new Runnable() {
        @Override
        public void run() {
            w++;
        }
    };

    public void c() {
        running = true;
    }

    public void d() {
        running = false;
        secondaryRunning = false;
        x = false;
    }

    public void b(int type) {
        l.remove(type);
    }

    public void e() {
        secondaryRunning = true;
    }
}
