// Stand-in for the job library's Clock (WorkManager, an AAR not on Maven Central), which
// SystemJobInfoConverter only stores.
package app.work;

public interface JobDependency {
}
