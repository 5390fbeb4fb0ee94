package i0;

import java.util.Objects;

// Stand-in for the media player library's codec key (R8-renamed): a container or sample MIME
// type, the codec kind and the format's MIME type, compared by value.
public final class d {
    public final String a;
    public final int b;
    public final String c;

    public d(String type, int kind, String format) {
        this.a = type;
        this.b = kind;
        this.c = format;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof d)) {
            return false;
        }
        d key = (d) other;
        return b == key.b && Objects.equals(a, key.a) && Objects.equals(c, key.c);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c);
    }
}
