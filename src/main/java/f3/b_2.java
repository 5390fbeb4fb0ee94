package f3;

/**
 * The default handler callback target: b() handles one message, f() recovers after a failure.
 */
public abstract class b_2 {

    public static void b(b_2 target, int what, int arg1, int arg2, Object payload) {
        target.handle(what, arg1, arg2, payload);
    }

    public abstract void handle(int what, int arg1, int arg2, Object payload);

    public abstract void f();
}
