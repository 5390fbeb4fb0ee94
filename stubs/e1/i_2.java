package e1;

// Stand-in for the media player library's streaming media period (R8-renamed): r counts the
// wrappers still preparing, t lists them, s gets the merged groups, q is told.
public final class i_2 implements o1.e0_2 {
    public int r;
    public o[] t;
    public o1.k0_2 s;
    public Callback q;

    // Stand-in for the period's callback: o when prepared, l to continue loading.
    public interface Callback {
        void o(i_2 period);

        void l(i_2 period);
    }
}
