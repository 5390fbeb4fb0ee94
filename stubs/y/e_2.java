package y;

// Stand-in for camera2-pipe's backend id (an AAR not on Maven Central; R8-renamed): a value
// class over its name.
public final class e_2 {
    public final String value;

    public e_2(String value) {
        this.value = value;
    }

    public static String a(String value) {
        return "CameraBackendId(value=" + value + ")";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e_2 && ((e_2) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return a(value);
    }
}
