package T4;

/**
 * Receives the messages of its handler.
 */
public interface b_2 {
    void a(Object payload, int what, int arg1, int arg2);
}
