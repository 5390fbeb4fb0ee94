package G3;

/**
 * A registrant of the GNSS service, known by name.
 */
public final class e_2 {
    public final String name;

    public e_2(String name) {
        this.name = name;
    }
}
