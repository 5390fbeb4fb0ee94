/*
 * Holds the fixed integer mode that a kind-1 WrappedTransform takes as its parameter.
 */
package app.core;

public final class TransformMode {
    public final int mode;

    public TransformMode(int mode) {
        this.mode = mode;
    }
}
