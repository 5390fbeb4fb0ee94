// Stands in for the UI engine's URL-launcher web view screen, which is not available here: an
// activity that its "close action" broadcast (DispatchReceiver kind 3) finishes.
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
