// Stands in for androidx.activity's PickVisualMedia media type.
package pick;

public abstract class PickVisualMediaRequest {
}
