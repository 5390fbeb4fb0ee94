package L;

// Stand-in for a camera registry entry (R8-renamed): a is its owner.
public final class J_2 {
    public final Object a;

    public J_2(Object owner) {
        this.a = owner;
    }
}
