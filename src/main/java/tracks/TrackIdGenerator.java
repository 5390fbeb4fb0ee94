package tracks;

/**
 * Gives the ids of the tracks of one program: advance moves to the next id.
 */
public final class TrackIdGenerator {
    private static final int UNSET = Integer.MIN_VALUE;
    public final int firstId;
    public final int increment;
    public int id = UNSET;

    public TrackIdGenerator(int firstId, int increment) {
        this.firstId = firstId;
        this.increment = increment;
    }

    public void advance() {
        id = id == UNSET ? firstId : id + increment;
    }

    public void verify() {
        if (id == UNSET) {
            throw new IllegalStateException("advance() must be called before the id is read");
        }
    }
}
