// Stands in for Play services' ResolvableApiException.
package r6;

import com.google.android.gms.common.api.Status;

public final class j_2 extends d {
    public j_2(Status status) {
        super(status);
    }
}
