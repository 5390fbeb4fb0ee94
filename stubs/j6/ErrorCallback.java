// Stands in for the location-settings plugin's error callback.
package j6;

public interface ErrorCallback {
    void onError(int code);
}
