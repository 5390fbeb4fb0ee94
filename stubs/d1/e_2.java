// Stands in for media3's media source event dispatcher: the window index.
package d1;

public class e_2 {
    public int windowIndex;
}
