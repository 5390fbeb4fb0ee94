/*
 * Carries a client's options across a Parcel as one long, the interval, so any other field is lost
 * in transit unless writeToParcel and createFromParcel both handle it in the same order.
 */
package com.amap.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client's location options, sent to the service with its requests.
 */
public class AMapLocationClientOption implements Parcelable {
    public static final Parcelable.Creator<AMapLocationClientOption> CREATOR = new Parcelable.Creator<AMapLocationClientOption>() {
        @Override
        public AMapLocationClientOption createFromParcel(Parcel in) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            // The read order must match writeToParcel; the parcel's value replaces the 2000 ms
            // default of the new option.
            option.interval = in.readLong();
            return option;
        }

        @Override
        public AMapLocationClientOption[] newArray(int size) {
            return new AMapLocationClientOption[size];
        }
    };

    // ms between continuous fixes
    public long interval = 2000L;

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(interval);
    }
}
