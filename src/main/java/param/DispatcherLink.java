package param;

/**
 * The middle link of TaskRunner case 6: holds the dispatcher whose looper is released.
 */
public final class DispatcherLink {
    public Object dispatcher;
}
