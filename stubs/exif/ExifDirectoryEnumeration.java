// Stands in for CameraX's walk over the directories of an EXIF builder.
package exif;

import java.util.Enumeration;
import java.util.Map;

public final class ExifDirectoryEnumeration implements Enumeration<Map<String, String>> {
    private final ExifBuilder builder;
    private int index;

    public ExifDirectoryEnumeration(ExifBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean hasMoreElements() {
        return index < builder.directories.size();
    }

    @Override
    public Map<String, String> nextElement() {
        return builder.directories.get(index++);
    }
}
