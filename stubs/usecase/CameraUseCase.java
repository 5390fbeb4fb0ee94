// Stands in for CameraX's UseCase: the use case and its current configuration.
package usecase;

import config.UseCaseConfig;

public class CameraUseCase {
    public final UseCaseConfig config;

    public CameraUseCase(UseCaseConfig config) {
        this.config = config;
    }
}
