// Stands in for androidx.activity's PickVisualMedia.VideosOnly.
package pick;

public final class VideosOnly extends PickVisualMediaRequest {
}
