package o3;

/**
 * A cell sample of the mini offline store: where a good fix saw the cell. c and b are the
 * latitude and longitude in millionths of a degree, e the signal weight (1 to 100), h the ids of
 * the access points seen with it, comma-joined, g the fix time in seconds.
 */
public final class a_2 {
    public final boolean a;
    public final boolean uploaded;
    public final long f;
    public final int c;
    public final int b;
    public final int d;
    public final int e;
    public final String h;
    public final long g;

    public a_2(boolean serving, boolean uploaded, long id, int lat, int lng, int accuracy, int signal,
               String apIds, long timeSec) {
        this.a = serving;
        this.uploaded = uploaded;
        this.f = id;
        this.c = lat;
        this.b = lng;
        this.d = accuracy;
        this.e = signal;
        this.h = apIds;
        this.g = timeSec;
    }
}
