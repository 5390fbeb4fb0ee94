package a1;

// Stand-in for the media player library's merged event Runnable (R8-renamed): kind 8 reports an
// audio sink error to the dispatcher's listener.
public final class n_2 implements Runnable {
    public final Q2.e_2 a;
    public final Exception b;
    public final int c;

    public n_2(Q2.e_2 dispatcher, Exception error, int kind) {
        this.a = dispatcher;
        this.b = error;
        this.c = kind;
    }

    @Override
    public void run() {
        if (c == 8) {
            a.listener.accept(b);
        }
    }
}
