/*
 * Decides whether each new fix is an outlier by comparing speeds in km/h against the previous fix,
 * against the last four fixes and against an optional reference fix, using SettingsFlags limits.
 * An outlier sends a status update to the sink, reposts resetTask with a 3000 ms delay and sets
 * notified. After that, non-outlier fixes send the same update too. Every fix processed, outlier
 * or not, becomes lastLocation and is appended to the history under the write lock, so readers in
 * later calls see complete lists.
 */
package app.location.filter;

import common.AddressFormatter;

import locsink.LocationSink;

import app.location.settings.LocationSettings;
import app.settings.SettingsFlags;

import app.core.DispatchHolder;

import app.location.token.TaskRunner;

import app.location.state.StateHolder;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LocationFilter {
    public boolean active;
    /**
     * Previous fix, compared against each new one.
     */
    public AmapLocation lastLocation;
    /**
     * Its time selects the closest history entry for a speed cross-check, and it is ignored unless
     * usable.
     */
    public AmapLocation referenceLocation;
    public LocationSink sink;
    public DispatchHolder scheduler;
    public TaskRunner resetTask;
    /**
     * Holds at most the four newest fixes, oldest at index 0, and is guarded by historyLock.
     */
    public ArrayList history;
    public ReentrantReadWriteLock historyLock;
    /**
     * Static, so all filters share it; when true, the checks are skipped and every fix falls
     * through to the outlier steps.
     */
    public static boolean enabled;
    /**
     * Set once an outlier has been reported, after which non-outlier fixes also send the sink
     * update.
     */
    public boolean notified;
    public StateHolder sensor;
    public LocationSettings settings;

    // Average speed in km/h between two fixes, derived from distance and time.
    public static double speedBetween(AmapLocation first, AmapLocation second) {
      // The division comes before abs and truncates, so time values 2500 apart give 2 seconds and 999
      // apart give 0.
      long seconds = Math.abs((first.time - second.time) / 1000L);
      if (seconds == 0L) {
         // Fixes in the same whole second give Float.MAX_VALUE instead of dividing by zero, so any
         // comparison with it counts as a large difference.
         return Float.MAX_VALUE;
      } else {
         // A distance of 100 over 10 seconds gives 10 per second, times 3.6 gives 36.0.
         return AddressFormatter.distance(first.latitude, first.longitude, second.latitude, second.longitude) / seconds * 3.6;
      }
   }

   public final void processLocation(AmapLocation location) {
      // Starts as the new fix and is replaced only by a history entry within 2000 of the reference
      // time.
      AmapLocation nearest = location;
      TaskRunner resetTask = this.resetTask;
      DispatchHolder scheduler = this.scheduler;
      LocationSettings settings = this.settings;
      ReentrantReadWriteLock historyLock = this.historyLock;
      ArrayList history = this.history;
      LocationSink sink = this.sink;
      // Without the flag or a sink nothing happens, not even history recording.
      if (SettingsFlags.useFilter && sink != null) {
         if (sink.connected) {
            sink.update(0, 0, null);
         }

         handled: {
            outlier: {
               if (!enabled) {
                  if (AmapLocation.isUsable(location) && AmapLocation.isUsable(this.lastLocation)) {
                     // Speeds in km/h.
                     float speed = location.speed * 3.6F;
                     AmapLocation previous = this.lastLocation;
                     float previousSpeed = previous.speed * 3.6F;
                     // Checks run only when at least one of the two speeds lies outside -1 to 10
                     // km/h, so speeds of 5 and 8 km/h skip straight to the non-outlier path.
                     if (!(-1.0F <= speed) || !(speed <= 10.0) || !(-1.0F <= previousSpeed) || !(previousSpeed <= 10.0)) {
                        // Any one of these marks an outlier: a time gap beyond maxGapSeconds, a
                        // speed below -1, a fast fix whose computed speed differs from the mean
                        // reported speed by more than speedDiffLimit, or a jump between speeds
                        // above accelLimit.
                        if (location.time - previous.time > SettingsFlags.maxGapSeconds * 1000 || speed < -1.0F
                              || speed > SettingsFlags.speedLimit && Math.abs(speedBetween(location, previous) - (speed + previousSpeed) / 2.0) > SettingsFlags.speedDiffLimit
                              || Math.abs(speed - previousSpeed) > SettingsFlags.accelLimit) {
                           break outlier;
                        }

                        // Index 3 is the newest stored fix, so the three speeds run from the
                        // newest pair to the oldest. If each is within 20 of their mean, for
                        // example 30, 32 and 34 with mean 32, the history is steady. If one is
                        // not, for example 10, 60 and 20 with mean 30, the history is unsteady and
                        // the reference check runs instead.
                        if (Math.abs(speedBetween(location, this.lastLocation) - (speed + previousSpeed) / 2.0) > SettingsFlags.avgDiffLimit && history.size() >= 4) {
                           historyLock.readLock().lock();

                           unsteady: {
                              try {
                                 double firstSpeed = speedBetween((AmapLocation)history.get(3), (AmapLocation)history.get(2));
                                 double secondSpeed = speedBetween((AmapLocation)history.get(2), (AmapLocation)history.get(1));
                                 double thirdSpeed = speedBetween((AmapLocation)history.get(1), (AmapLocation)history.get(0));
                                 double averageSpeed = (firstSpeed + secondSpeed + thirdSpeed) / 3.0;
                                 if (Math.abs(firstSpeed - averageSpeed) > 20.0 || Math.abs(secondSpeed - averageSpeed) > 20.0) {
                                    break unsteady;
                                 }

                                 if (Math.abs(thirdSpeed - averageSpeed) > 20.0) {
                                    break unsteady;
                                 }
                              } finally {
                                 historyLock.readLock().unlock();
                              }

                              // The recent history moves steadily, so the new fix is the odd one out.
                              break outlier;
                           }
                        }

                        if (AmapLocation.isUsable(this.referenceLocation)) {
                           historyLock.readLock().lock();
                           // Starts above the 2000 limit, so a value of at most 2000 after the
                           // loop means some entry matched.
                           long closestGap = 3000L;

                           try {
                              int size = history.size();
                              int index = 0;

                              while (index < size) {
                                 AmapLocation candidate = (AmapLocation)history.get(index);
                                 index++;
                                 long gap = Math.abs(candidate.time - this.referenceLocation.time);
                                 if (gap > 2000L) {
                                    continue;
                                 }

                                 if (gap < closestGap) {
                                    nearest = candidate;
                                    closestGap = gap;
                                 }
                              }
                           } finally {
                              historyLock.readLock().unlock();
                           }

                           if (closestGap <= 2000L) {
                              float referenceSpeed = this.referenceLocation.speed * 3.6F;
                              // The negated test also treats a NaN difference as a mismatch.
                              if (!(Math.abs(nearest.speed * 3.6F - referenceSpeed) <= 20.0)) {
                                 int satellites = this.referenceLocation.getIntExtra("satelliteCount", -1);
                                 AmapLocation reference = this.referenceLocation;
                                 double reportedSpeed = reference.speedAccuracy * 3.6F;
                                 // A mismatch backed by a speed accuracy under 20 km/h and enough
                                 // satellites marks an outlier. A missing satellite extra gives
                                 // -1.
                                 if (reportedSpeed < 20.0 && satellites >= SettingsFlags.satelliteMin) {
                                    break outlier;
                                 }

                                 double confidence = reference.getDoubleExtra("chipSpeedConfidence", -1.0) * 3.5999999046325684;
                                 // A missing confidence extra gives a negative value and skips
                                 // this test; otherwise, a confidence over four times the speed
                                 // accuracy marks an outlier.
                                 if (!(confidence < 0.0) && reportedSpeed != 0.0 && confidence / reportedSpeed > 4.0) {
                                    break outlier;
                                 }
                              }
                           }
                        }
                     }
                  }

                  // Reached for fixes that pass every check, which still report to the sink once
                  // an earlier outlier has set notified.
                  if (this.notified && sink.connected) {
                     sink.update(2, 2, settings);
                  }
                  break handled;
               }
            }

            if (sink.connected) {
               sink.update(2, 2, settings);
            }

            if (scheduler != null) {
               scheduler.removeCallbacksIfAlive(resetTask);
               // The reset task is removed and posted again, so its 3000 ms delay counts from the
               // latest outlier.
               scheduler.postDelayedIfAlive(resetTask, 3000L);
               this.notified = true;
            }
         }

         // Outliers are stored as well, so the next fix is compared against this one.
         this.lastLocation = location;
         historyLock.writeLock().lock();

         try {
            history.add(location);
            // Dropping index 0 keeps the four newest fixes, which the steady-history check needs
            // at indexes 0 to 3.
            if (history.size() > 4) {
               history.remove(0);
            }
         } finally {
            historyLock.writeLock().unlock();
         }
      }
   }
}
