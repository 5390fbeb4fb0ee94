// Stands in for CameraX's ImageInfo, which writes its capture data into an EXIF builder.
package cameraimage;

import exif.ExifBuilder;

public interface ImageInfo {
    void populateExifData(ExifBuilder builder);
}
