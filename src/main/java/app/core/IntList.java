package app.core;

/**
 * Marks a repeated field's list of primitive ints.
 */
public interface IntList extends RepeatedFieldList {
}
