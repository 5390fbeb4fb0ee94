package L;

// Stand-in for a camera registry entry.
public final class RegistryEntry {
    public final Object owner;

    public RegistryEntry(Object owner) {
        this.owner = owner;
    }
}
