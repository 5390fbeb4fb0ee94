// Stands in for the location-settings plugin: e is the resolution request code, h(f) retries
// the settings check with the kept request.
package k6;

public class c_2 {
    public int e;
    public Object f;
    public int retries;

    public void h(Object request) {
        retries++;
    }
}
