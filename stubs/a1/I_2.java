package a1;

// Stand-in for the media player library's audio renderer (R8-renamed): a1_3 its event dispatcher.
public final class I_2 {
    public final Q2.e_2 a1_3;

    public I_2(Q2.e_2 dispatcher) {
        this.a1_3 = dispatcher;
    }
}
