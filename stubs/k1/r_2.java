package k1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the media player library's media period (media3, an AAR not on Maven Central;
// R8-renamed): e its track wrappers (q_2), l a pending load error, q set while it is released.
public final class r_2 {
    public final List<Object> e = new ArrayList<>();
    public IOException l;
    public boolean q;
}
