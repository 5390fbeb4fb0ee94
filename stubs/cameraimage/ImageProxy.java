// Stands in for CameraX's ImageProxy, an image with planes.
package cameraimage;

public interface ImageProxy {
    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();
}
