package app.core;

/**
 * Marks a repeated field's list of primitive ints.
 */
public interface GrowableList extends MutableIntList {
}
