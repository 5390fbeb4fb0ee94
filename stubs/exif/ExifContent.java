// Stands in for CameraX's ExifData: the byte order and the tag directories of an EXIF header.
package exif;

import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

public final class ExifContent {
    public static final String DEFAULT_COMPONENTS_CONFIGURATION = "1,2,3,0";
    /**
     * Only these tags exist here, so tag returns null for any other name and ExifBuilder skips it;
     * CameraX's EXIF tag tables list many more.
     */
    public static final ExifTagInfo[] TAGS = {
            new ExifTagInfo("ImageWidth", 0x0100, 0), new ExifTagInfo("ImageLength", 0x0101, 0),
            new ExifTagInfo("Make", 0x010F, 0), new ExifTagInfo("Model", 0x0110, 0),
            new ExifTagInfo("Orientation", 0x0112, 0), new ExifTagInfo("XResolution", 0x011A, 0),
            new ExifTagInfo("YResolution", 0x011B, 0), new ExifTagInfo("ResolutionUnit", 0x0128, 0),
            new ExifTagInfo("DateTime", 0x0132, 0), new ExifTagInfo("YCbCrPositioning", 0x0213, 0),
            new ExifTagInfo("ExposureTime", 0x829A, 1), new ExifTagInfo("FNumber", 0x829D, 1),
            new ExifTagInfo("ExposureProgram", 0x8822, 1), new ExifTagInfo("ISOSpeedRatings", 0x8827, 1),
            new ExifTagInfo("ExifVersion", 0x9000, 1), new ExifTagInfo("ComponentsConfiguration", 0x9101, 1),
            new ExifTagInfo("MeteringMode", 0x9207, 1), new ExifTagInfo("LightSource", 0x9208, 1),
            new ExifTagInfo("Flash", 0x9209, 1), new ExifTagInfo("FocalLength", 0x920A, 1),
            new ExifTagInfo("FlashpixVersion", 0xA000, 1), new ExifTagInfo("FocalPlaneResolutionUnit", 0xA210, 1),
            new ExifTagInfo("FileSource", 0xA300, 1), new ExifTagInfo("SceneType", 0xA301, 1),
            new ExifTagInfo("CustomRendered", 0xA401, 1), new ExifTagInfo("WhiteBalance", 0xA403, 1),
            new ExifTagInfo("SceneCaptureType", 0xA406, 1), new ExifTagInfo("Contrast", 0xA408, 1),
            new ExifTagInfo("Saturation", 0xA409, 1), new ExifTagInfo("Sharpness", 0xA40A, 1),
            new ExifTagInfo("GPSVersionID", 0x0000, 2), new ExifTagInfo("GPSLatitudeRef", 0x0001, 2),
            new ExifTagInfo("GPSLatitude", 0x0002, 2), new ExifTagInfo("GPSLongitudeRef", 0x0003, 2),
            new ExifTagInfo("GPSLongitude", 0x0004, 2), new ExifTagInfo("GPSSpeedRef", 0x000C, 2),
            new ExifTagInfo("GPSTrackRef", 0x000E, 2), new ExifTagInfo("GPSImgDirectionRef", 0x0010, 2),
            new ExifTagInfo("GPSDestBearingRef", 0x0017, 2), new ExifTagInfo("GPSDestDistanceRef", 0x0019, 2),
    };

    public final ByteOrder byteOrder;
    // One map of tag name to value per directory.
    public final List<Map<String, String>> directories;

    public ExifContent(ByteOrder byteOrder, List directories) {
        this.byteOrder = byteOrder;
        this.directories = directories;
    }

    public static ExifTagInfo tag(String name) {
        for (ExifTagInfo tag : TAGS) {
            if (tag.name.equals(name)) {
                return tag;
            }
        }
        return null;
    }
}
