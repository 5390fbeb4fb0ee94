package app.core;

/**
 * A fragment host that was never attached: TaskRunner case 7 only checks it is there and throws.
 */
public final class FragmentManagerHolder {
}
