// Stands in for the camera plugin's (UI engine) generated SystemServicesManager host API: method is the index
// of the channel the call came in on.
package camera;

import camera.preview.PigeonRegistrar;

public abstract class SystemServicesApi {
    public final PigeonRegistrar registrar;

    protected SystemServicesApi(PigeonRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object call(int method, Object args);
}
