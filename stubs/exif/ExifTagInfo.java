// Stands in for CameraX's ExifTag: a tag's name, number and directory (0 IFD0, 1 Exif, 2 GPS).
package exif;

public final class ExifTagInfo {
    public final String name;
    public final int number;
    public final int directory;

    public ExifTagInfo(String name, int number, int directory) {
        this.name = name;
        this.number = number;
        this.directory = directory;
    }
}
