// Stands in for media3's event listener consumer.
package U0;

public interface h_2 {
    void accept(Object listener);
}
