// Stands in for androidx.activity's PickMultipleVisualMedia request: the wanted item count.
package request;

public final class MaxItemsRequest {
    public final Long maxItems;

    public MaxItemsRequest(Long maxItems) {
        this.maxItems = maxItems;
    }
}
