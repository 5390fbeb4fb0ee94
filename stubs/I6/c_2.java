// Stands in for Play services' OnFailureListener.
package I6;

public interface c_2 {
    void h(Exception e);
}
