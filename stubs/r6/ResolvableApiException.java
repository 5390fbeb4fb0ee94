// Stands in for Play services' ResolvableApiException.
package r6;

import com.google.android.gms.common.api.Status;

public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
