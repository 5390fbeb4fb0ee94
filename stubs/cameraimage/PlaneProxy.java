// Stands in for CameraX's ImageProxy.PlaneProxy.
package cameraimage;

import java.nio.ByteBuffer;

public interface PlaneProxy {
    ByteBuffer getBuffer();

    int getRowStride();

    int getPixelStride();
}
