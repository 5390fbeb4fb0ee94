// Stands in for media3's TrackGroup: a holds the number of formats.
package R0;

public final class T_2 {
    public final int a;

    public T_2(int length) {
        this.a = length;
    }
}
