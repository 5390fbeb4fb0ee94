package U3;

/**
 * A GNSS algorithm request of one type.
 */
public class AlgoRequest {
    public final int type;

    public AlgoRequest(int type) {
        this.type = type;
    }
}
