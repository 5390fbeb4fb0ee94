package w1;

import java.io.IOException;

// Stand-in for the media player library's sample stream (media3, an AAR not on Maven Central;
// R8-renamed): e reads a sample into the buffer, s skips to a time, a throws a pending error, g
// says whether a sample is ready.
public interface D_2 {
    int e(app.core.HandlerOwner formatHolder, X0.f_2 buffer, int readFlags);

    int s(long positionUs);

    void a() throws IOException;

    boolean g();
}
