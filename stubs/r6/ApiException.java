// Stands in for Play services' ApiException, which carries a Status.
package r6;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(status.statusCode + ": ");
        this.status = status;
    }
}
