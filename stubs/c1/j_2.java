package c1;

// Stand-in for the media player library's segment reference (R8-renamed).
public final class j_2 {
}
