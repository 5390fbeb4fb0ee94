/*
 * Derives a second URL from getUrl by changing only its authority: one fixed host is swapped for a
 * fixed dualstack host, any other host gets a "dualstack-" prefix, and an empty or already
 * prefixed URL comes back unchanged.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 提供双协议栈 (IPV4 / IPv6) 的Url
 */
public abstract class DualStackUrl extends BaseUrlProvider {

    //生成双协议栈的url
    @Override
    public String dualStackUrl() {
        if (TextUtils.isEmpty(getUrl())) {
            return getUrl();
        }
        String url = getUrl();
        Uri srcUri = Uri.parse(url);
        Uri.Builder ub = null;
        // getAuthority includes any port, so "host:8080" becomes "dualstack-host:8080".
        if (!(srcUri.getAuthority().startsWith("dualstack-"))) {
            if ((srcUri.getAuthority().startsWith("restsdk.amap.com"))) {
                ub = srcUri.buildUpon().authority("dualstack-arestapi.amap.com");
            } else {
                ub = srcUri.buildUpon().authority("dualstack-".concat(srcUri.getAuthority()));
            }
        } else {
            return url;
        }
        return ub.build().toString();
    }
}
