// Stands in for Play services' Status: a is the code, c the resolution intent.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int a;
    public final PendingIntent c;

    public Status(int code, PendingIntent resolution) {
        this.a = code;
        this.c = resolution;
    }
}
