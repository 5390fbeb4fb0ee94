package k1;

// Stand-in for the media player library's track wrapper (media3, an AAR not on Maven Central;
// R8-renamed): c the track's sample queue, d whether loading has finished.
public final class q_2 {
    public final Queue c;
    public boolean d;

    public q_2(Queue queue) {
        this.c = queue;
    }

    // The sample queue: C reads, v counts the samples to skip up to a time, H skips, x says
    // whether a sample is ready.
    public interface Queue {
        int C(app.core.HandlerOwner formatHolder, X0.f_2 buffer, int readFlags, boolean loadingFinished);

        int v(long timeUs, boolean allowEndOfQueue);

        void H(int count);

        boolean x(boolean loadingFinished);
    }
}
