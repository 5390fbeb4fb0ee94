// Stands in for WorkManager's DelayedWorkTracker: hands delayed work to the scheduler when due.
package scheduling;

public final class DelayedScheduler {
    public static final String TAG = "DelayedWorkTracker";

    public final Scheduler scheduler;

    public DelayedScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
