package app.core;

/**
 * Told by a pool task when it is done. NetworkDispatcher is the pool's listener; the interface
 * keeps tasks from depending on all of its roles.
 */
public interface TaskListener {
    void onTaskComplete(AsyncTaskBase task);
}
