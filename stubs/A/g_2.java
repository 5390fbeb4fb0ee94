package A;

import android.content.Context;

// Stand-in for camera2-pipe's generated dependency component (an AAR not on Maven Central;
// R8-renamed): a the app config (n3.a_2), b the thread config (A.ThreadConfig), and one provider per
// object the pipe builds; a() the application context.
public final class g_2 implements q6.a_2 {
    private final Context context;
    public Object a;
    public Object b;
    public Object A_3;
    public Object d_2;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Object i;
    public Object j;
    public Object k;
    public Object l;
    public Object m;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;
    public Object s;
    public Object t;
    public Object u;
    public Object v;

    public g_2(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
