package a0;

import android.content.Context;

// Stand-in for the feature-combination-query library's platform device-setup query (an AAR not
// on Maven Central; R8-renamed).
public class b_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }
}
