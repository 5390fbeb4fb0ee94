// Stands in for WorkManager's Scheduler.
package scheduling;

import platform.WorkItem;

public interface Scheduler {
    void schedule(WorkItem item);
}
