package f3;

/**
 * The default handler callback target: dispatch() hands it one message, recover() recovers after
 * a failure.
 */
public abstract class HandlerTarget {

    public static void dispatch(HandlerTarget target, int what, int arg1, int arg2, Object payload) {
        target.handle(what, arg1, arg2, payload);
    }

    public abstract void handle(int what, int arg1, int arg2, Object payload);

    public abstract void recover();
}
