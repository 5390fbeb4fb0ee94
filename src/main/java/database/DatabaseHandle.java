package database;

/**
 * A database the planner reads from.
 */
public interface DatabaseHandle {
}
