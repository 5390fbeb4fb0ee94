/*
 * Mutable option flags, where GPS and cell are usable only when enabled and not marked
 * unavailable.
 */
package app.location.filter;

public final class FilterFlags {
   public int maxCount;
   public int retryCount;
   public boolean locked;
   public boolean unavailable;
   public boolean gpsEnabled;
   public boolean networkEnabled;
   public boolean wifiEnabled;
   public boolean cellEnabled;
   public int scanMode;

   public final boolean isGpsUsable() {
      return this.gpsEnabled && !this.unavailable;
   }

   public final boolean isCellUsable() {
      return this.cellEnabled && !this.unavailable;
   }
}
