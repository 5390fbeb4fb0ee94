// Stands in for the camera plugin's (UI engine) generated ResolutionStrategy host API: method is the index
// of the channel the call came in on.
package camera.preview;

public abstract class ResolutionStrategyApi {
    public final PigeonRegistrar registrar;

    protected ResolutionStrategyApi(PigeonRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object call(int method, Object args);
}
