// Stands in for the datastore protobuf InvalidProtocolBufferException.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class D_2 extends IOException {
    public D_2(String message) {
        super(message);
    }
}
