// Stands in for CameraX's DefaultSurfaceProcessor: e counts its output surfaces; a() closes it
// once it was released and none are left.
package W;

public class d {
    public int e;
    public boolean released;
    public boolean closed;

    public void a() {
        if (released && e == 0) {
            closed = true;
        }
    }
}
