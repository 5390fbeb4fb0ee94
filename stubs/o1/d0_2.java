package o1;

// Stand-in for the media player library's continue-loading callback (R8-renamed).
public interface d0_2 {
    void l(e0_2 loader);
}
