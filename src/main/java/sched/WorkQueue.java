package sched;

/**
 * Work waiting to run after a plan; the planner only holds it.
 */
public final class WorkQueue {
}
