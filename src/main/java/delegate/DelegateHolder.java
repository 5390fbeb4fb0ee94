package delegate;

/**
 * The outer link of TaskRunner case 6: holds the object that carries the dispatcher.
 */
public final class DelegateHolder {
    public Object inner;
}
