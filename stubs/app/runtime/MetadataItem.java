// Stands in for media3's Metadata.Entry.
package app.runtime;

public interface MetadataItem {
}
