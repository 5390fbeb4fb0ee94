package naming;

/**
 * A name and the kind of thing it names.
 */
public final class NamedKey {
    public final String name;
    public final int kind;

    public NamedKey(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
