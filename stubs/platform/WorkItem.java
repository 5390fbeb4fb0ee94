// Stands in for WorkManager's WorkSpec: the unit of work a scheduler is given.
package platform;

public final class WorkItem {
    public final String id;

    public WorkItem(String id) {
        this.id = id;
    }
}
