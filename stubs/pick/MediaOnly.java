// Stands in for androidx.activity's PickVisualMedia.MediaOnly.
package pick;

public final class MediaOnly extends PickVisualMediaRequest {
}
