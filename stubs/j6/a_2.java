// Stands in for the location-settings plugin's error callback.
package j6;

public interface a_2 {
    void onError(int code);
}
