package G3;

/**
 * A registrant of the GNSS service, known by name.
 */
public final class GnssServiceOwner {
    public final String name;

    public GnssServiceOwner(String name) {
        this.name = name;
    }
}
