package d1;

// Stand-in for the media player library's format support result (R8-renamed): a is "unsupported".
public final class i_2 {
    public static final i_2 a = new i_2();
}
