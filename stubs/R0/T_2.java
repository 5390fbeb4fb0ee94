package R0;

// Stand-in for the media player library's track group (R8-renamed).
public final class T_2 {
    public final String id;

    public T_2(String id) {
        this.id = id;
    }
}
