/*
 * Reacts to content changes in a way chosen by the kind given at construction, and casts target to
 * the type that kind expects. Kind 0 schedules a delayed state check on a SystemStateProvider,
 * kind 1 requeries a CursorSource cursor, and kind 2 recomputes the disable-animations
 * accessibility bit for Flutter. Any other kind calls the base handler and refreshes a
 * RequestOwner. Both onChange forms and deliverSelfNotifications switch on the same kind, so a
 * target of the wrong type fails with a ClassCastException only when a change arrives.
 */
package app.location;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import app.request.RequestOwner;
import app.ui.CursorSource;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

public final class SettingsObserver extends ContentObserver {

    public final int kind;
    public final Object target;

    public SettingsObserver(Object target, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.target = target;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
     * that has one; it always uses kind 1.
     */
    public SettingsObserver(CursorSource source) {
        super(new Handler());
        kind = 1;
        target = source;
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (kind) {
            case 0:
                SystemStateProvider.triggerDelayed(((SystemStateProvider) target), 7);
                break;
            case 1:
                CursorSource source = (CursorSource) target;
                // The requery runs only when autoRequery is on and the cursor exists and is open;
                // dataValid then holds requery's result, which is false when it failed.
                if (source.autoRequery && source.cursor != null && !source.cursor.isClosed()) {
                    source.dataValid = source.cursor.requery();
                }
                break;
            case 2:
                // Kind 2 passes the one-argument notification to the two-argument form with a null
                // Uri, so both delivery paths do the same flag update.
                onChange(selfChange, null);
                break;
            default:
                super.onChange(selfChange);
                RequestOwner owner = (RequestOwner) target;
                if (owner.listener != null) owner.refresh();
                break;
        }

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (kind) {
            case 2:
                AccessibilityBridge bridge = ((AccessibilityBridge) target);
                if (!bridge.isReleased) {
                    // An unset setting reads as 1.0, so only an explicit scale of 0 sets bit 4 and
                    // any other value clears it; the whole flag set is then resent to the engine.
                    float transitionAnimationScale =
                            Settings.Global.getFloat(bridge.contentResolver,
                                    Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f);
                    // 4: 禁用动画
                    if (transitionAnimationScale == 0.0f) {
                        bridge.accessibilityFeatureFlags |= 4;
                    } else {
                        bridge.accessibilityFeatureFlags &= ~4;
                    }
                    ((FlutterJNI) bridge.accessibilityChannel.flutterJni).setAccessibilityFeatures(bridge.accessibilityFeatureFlags);
                }
                break;
            default:
            case 3:
                super.onChange(selfChange, uri);
                break;
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Kinds 1 and 3 also receive changes caused by their own writes; every other kind keeps
        // the base behaviour.
        switch (kind) {
            case 1:
                return true;
            case 3:
                return true;
        }
        return super.deliverSelfNotifications();
    }
}
