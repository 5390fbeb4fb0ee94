package e1;

// Stand-in for the media player library's sample stream wrapper (R8-renamed): e() checks it is
// prepared, I holds its track groups.
public final class o {
    public final Groups I;
    public boolean prepared = true;

    public o(R0.T_2... groups) {
        this.I = new Groups(groups);
    }

    public void e() {
        if (!prepared) {
            throw new IllegalStateException();
        }
    }

    // Stand-in for the wrapper's track group array: a is the count, a(i) one group.
    public static final class Groups {
        public final int a;
        private final R0.T_2[] groups;

        public Groups(R0.T_2[] groups) {
            this.a = groups.length;
            this.groups = groups;
        }

        public R0.T_2 a(int index) {
            return groups[index];
        }
    }
}
