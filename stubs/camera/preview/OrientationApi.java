// Stands in for the camera plugin's (UI engine) generated DeviceOrientationManager host API: method is the index
// of the channel the call came in on.
package camera.preview;

public abstract class OrientationApi {
    public final PigeonRegistrar registrar;

    protected OrientationApi(PigeonRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object call(int method, Object args);
}
