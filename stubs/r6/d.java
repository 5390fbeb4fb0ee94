// Stands in for Play services' ApiException, which carries a Status.
package r6;

import com.google.android.gms.common.api.Status;

public class d extends Exception {
    public final Status a;

    public d(Status status) {
        super(status.a + ": ");
        this.a = status;
    }
}
