// Stands in for androidx.activity's PickVisualMedia.ImagesOnly.
package pick;

public final class ImagesOnly extends PickVisualMediaRequest {
}
