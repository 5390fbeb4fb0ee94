package app.core;

/**
 * Gates log uploads: whether one may run now, and how many bytes are left of the quota.
 */
public interface TrafficMonitor {
    boolean isAllowed();

    void recordRequest();

    void addUsage(int bytes);

    int remainingQuota();
}
