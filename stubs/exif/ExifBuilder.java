// Stands in for CameraX's ExifData.Builder: collects tag values into their directories.
package exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExifBuilder {
    public static final Object SHARED = new Object();

    public final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    public final ArrayList<Map<String, String>> directories = new ArrayList<>();

    public ExifBuilder() {
        for (int i = 0; i < 4; i++) {
            directories.add(new LinkedHashMap<>());
        }
    }

    // A tag not in ExifContent.TAGS is not written.
    public void setAttribute(String name, ArrayList dirs, String value) {
        ExifTagInfo tag = ExifContent.tag(name);
        if (tag != null) {
            ((Map<String, String>) dirs.get(tag.directory)).put(name, value);
        }
    }

    public void setIfAbsent(String name, String value, List dirs) {
        ExifTagInfo tag = ExifContent.tag(name);
        if (tag != null) {
            ((Map<String, String>) dirs.get(tag.directory)).putIfAbsent(name, value);
        }
    }

    // EXIF orientation values for 0, 90, 180 and 270 degrees.
    public void setRotationDegrees(int degrees) {
        int orientation;
        // Angles wrap modulo 360, so -90 gives 8, and other angles give 1; CameraX gives 0
        // (undefined) for any value but 0, 90, 180 or 270.
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                orientation = 6;
                break;
            case 180:
                orientation = 3;
                break;
            case 270:
                orientation = 8;
                break;
            default:
                orientation = 1;
        }
        setAttribute("Orientation", directories, String.valueOf(orientation));
    }
}
