/*
 * One broadcast receiver class serves several unrelated owners: kind, fixed at construction, picks
 * the branch of onReceive and the type that owner is cast to. Some branches only read the intent
 * and hand the work on, by posting to the scanner's handler, calling a static method on the
 * monitor, or running a task on an executor, so the receiver thread does little. The other
 * branches act on the owner directly, such as finishing an activity, reporting a Boolean to a
 * tracker, publishing an audio route or changing the Wi-Fi scan state.
 */
package app.location;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import app.audio.AudioDeviceHelper;
import app.audio.AudioRouter;

import app.core.DispatchHolder;

import app.location.event.DispatchTask;

import app.location.wrapper.ExecutorTask;
import app.location.wrapper.LocationNetworkManager;

import app.runtime.AudioDeviceConfig;

import support.ApsLog;

import app.system.SystemAccess;

import app.logging.Logger2;

import app.tracking.BatteryAction;
import app.tracking.BatteryLevelState;
import app.tracking.PowerState;
import app.tracking.StorageState;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.concurrent.Executor;

import wifi.WifiHolder;

import app.wifi.scan.ScanState;

public final class DispatchReceiver extends BroadcastReceiver {
   /**
    * Values 0 to 6 each have their own branch in onReceive, and any other value takes the default
    * Wi-Fi branch.
    */
   public final int kind;
   /**
    * Each branch casts this to its own type, so an owner that does not match kind fails with
    * ClassCastException when a broadcast arrives.
    */
   public final Object owner;

   public DispatchReceiver(Object owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      switch (this.kind) {
         case 0: {
            BeaconScanner scanner = (BeaconScanner)this.owner;
            // The handler is read under the scanner's lock. While it is null, intents are
            // dropped.
            synchronized (scanner) {
               DispatchHolder handler = scanner.resultProcessor;
               if (handler != null) {
                  handler.post(new DispatchTask(scanner, intent, 2, false));
               }
            }
            return;
         }
         case 1: {
            SystemStateProvider monitor = (SystemStateProvider)this.owner;
            // A null intent, or a monitor without a stateRequest, drops the broadcast.
            if (intent != null && monitor.stateRequest != null) {
               String action = intent.getAction();
               int type;
               // Each recognised action maps to an event type passed to triggerDelayed, so related
               // actions merge: PROVIDERS_CHANGED and MODE_CHANGED both give 1, and the two screen
               // actions both give 6.
               if ("android.location.PROVIDERS_CHANGED".equals(action)
                     || "android.location.MODE_CHANGED".equals(action)) {
                  type = 1;
               } else if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                  type = 2;
               } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                  type = 3;
               } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)
                     || "android.net.wifi.action.WIFI_SCAN_AVAILABILITY_CHANGED".equals(action)) {
                  type = 4;
               } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                  type = 5;
               } else if ("android.intent.action.SCREEN_ON".equals(action)
                     || "android.intent.action.SCREEN_OFF".equals(action)) {
                  type = 6;
               } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                  // Only the final ON (12) and OFF (10) adapter states are of interest.
                  int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                  if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                     return;
                  }
                  type = 8;
               } else {
                  // Shutdown goes straight to the listener and bypasses triggerDelayed. Any other
                  // action is ignored.
                  if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                     monitor.stateRequest.notifyEvent(64L, null);
                  }
                  return;
               }

               // triggerDelayed is static, so the monitor is passed in explicitly along with the
               // event type.
               SystemStateProvider.triggerDelayed(monitor, type);
            }
            return;
         }
         case 2:
            if (intent != null && "android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
               boolean updated;
               if (intent.getExtras() != null) {
                  // The flag defaults to true, so results count as updated when the extra or the
                  // whole extras bundle is missing.
                  updated = intent.getExtras().getBoolean("resultsUpdated", true);
               } else {
                  updated = true;
               }

               // The handling runs on the pool, not the receiver thread.
               SystemAccess.getExecutor().execute(new ScanResultTask(this, updated, 0));
            }

            return;
         case 3:
            // Calling equals on the literal means a null action simply fails the test rather than
            // throwing.
            if ("close action".equals(intent.getAction())) {
               ((WebViewActivity)this.owner).finish();
            }
            return;
         case 4: {
            BatteryAction tracker = (BatteryAction)this.owner;
            // tracker.state picks the broadcasts this tracker understands: 0 for power, 1 for
            // battery level, and any other value for storage. Each maps its action to a Boolean
            // for onStateChanged, and unknown actions are ignored.
            switch (tracker.state) {
               case 0: {
                  String action = intent.getAction();
                  // concat throws NullPointerException on a null argument, so the null check must
                  // come before logging.
                  if (action == null) {
                     break;
                  }

                  Logger2.get().debug(PowerState.TAG, "Received ".concat(action));
                  switch (action) {
                     case "android.intent.action.ACTION_POWER_DISCONNECTED":
                        // Disconnect and DISCHARGING both report FALSE, while CHARGING and connect
                        // report TRUE, so either form of the event gives the same result.
                        tracker.onStateChanged(Boolean.FALSE);
                        break;
                     case "android.os.action.DISCHARGING":
                        tracker.onStateChanged(Boolean.FALSE);
                        break;
                     case "android.os.action.CHARGING":
                        tracker.onStateChanged(Boolean.TRUE);
                        break;
                     case "android.intent.action.ACTION_POWER_CONNECTED":
                        tracker.onStateChanged(Boolean.TRUE);
                        break;
                     default:
                        break;
                  }
                  break;
               }
               case 1: {
                  if (intent.getAction() == null) {
                     break;
                  }

                  Logger2.get().debug(BatteryLevelState.TAG, "Received " + intent.getAction());
                  String action = intent.getAction();
                  if (action != null) {
                     switch (action) {
                        case "android.intent.action.BATTERY_OKAY":
                           // BATTERY_OKAY reports TRUE and BATTERY_LOW reports FALSE.
                           tracker.onStateChanged(Boolean.TRUE);
                           break;
                        case "android.intent.action.BATTERY_LOW":
                           tracker.onStateChanged(Boolean.FALSE);
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               }
               default: {
                  if (intent.getAction() == null) {
                     break;
                  }

                  Logger2.get().debug(StorageState.TAG, "Received " + intent.getAction());
                  String action = intent.getAction();
                  if (action != null) {
                     switch (action) {
                        // Low storage reports FALSE and storage OK reports TRUE.
                        case "android.intent.action.DEVICE_STORAGE_LOW":
                           tracker.onStateChanged(Boolean.FALSE);
                           break;
                        case "android.intent.action.DEVICE_STORAGE_OK":
                           tracker.onStateChanged(Boolean.TRUE);
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               }
            }
            return;
         }
         case 5:
            ((Executor)((LocationNetworkManager)this.owner).worker).execute(new ExecutorTask(this, context, 2));
            return;
         case 6:
            // isInitialStickyBroadcast is true for the sticky value replayed at registration, so
            // only changes after registration are published.
            if (!this.isInitialStickyBroadcast()) {
               AudioRouter router = (AudioRouter)this.owner;
               // resolve combines the intent with the router's current config and device, and the
               // result goes to publish.
               router.publish(AudioDeviceHelper.resolve(context, intent, (AudioDeviceConfig)router.config, (AudioDeviceInfo)router.device));
            }
            return;
         default: {
            if (context != null && intent != null) {
               try {
                  String action = intent.getAction();
                  // A null or empty action ends handling without touching the owner.
                  if (TextUtils.isEmpty(action)) {
                     return;
                  }

                  // Actions other than SCAN_RESULTS are handled inside this block and always
                  // return before the scan-time update.
                  if (!action.equals("android.net.wifi.SCAN_RESULTS")) {
                     if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                        ScanState state = ((WifiHolder)this.owner).state;
                        if (state != null && state.session != null) {
                           // A Wi-Fi state change only marks a scan as pending while a session is
                           // open.
                           state.scanPending = true;
                        }
                        return;
                     }

                     if (action.equals("android.net.wifi.STATE_CHANGE")) {
                        ScanState state = ((WifiHolder)this.owner).state;
                        if (state != null) {
                           // A connection change discards the cached results, whether or not a
                           // session is open.
                           state.cachedResults = null;
                           return;
                        }
                     }
                     return;
                  }

                  ScanState state = ((WifiHolder)this.owner).state;
                  // lastScanMillis is static, so all ScanState instances share it, and it moves
                  // only after more than 4900 ms. For example, if it holds 10000, results at 12000
                  // leave it unchanged and results at 15000 set it to 15000.
                  if (state != null && state.session != null && SystemClock.elapsedRealtime() - ScanState.lastScanMillis > 4900L) {
                     ScanState.lastScanMillis = SystemClock.elapsedRealtime();
                  }
               } catch (Throwable e) {
                  // Any Throwable in the block above is logged and ends this call.
                  ApsLog.error("Aps", "onReceive", e);
                  return;
               }

               try {
                  if (intent.getExtras() != null && intent.getExtras().getBoolean("resultsUpdated", true)
                        && ((WifiHolder)this.owner).state != null) {
                     System.currentTimeMillis();
                  }
               } catch (Throwable e) {
                  // ignored
               }
            }
            return;
         }
      }
   }
}
