// Stand-in for WorkManager's Clock (an AAR not on Maven Central), which
// SystemJobInfoConverter only stores.
package androidx.work;

public interface Clock {
}
