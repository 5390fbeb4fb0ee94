package U3;

/**
 * A GNSS algorithm request of one type.
 */
public class a_2 {
    public final int type;

    public a_2(int type) {
        this.type = type;
    }
}
