package app.core;

/**
 * Marks a list that stores primitives without boxing them.
 */
public interface ListMarker {
}
