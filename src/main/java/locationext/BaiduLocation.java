package locationext;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A fix from the other location provider; detail is its own description of the fix.
 */
public final class BaiduLocation extends AmapLocation {
    public String detail;

    public BaiduLocation(String provider, int errorCode, int sourceFlags) {
        super(provider, errorCode, sourceFlags);
    }
}
