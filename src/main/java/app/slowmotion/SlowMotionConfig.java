/*
 * Ordered list of non-overlapping Segments carried as a metadata item. equals and hashCode defer
 * to the list, so two configs with the same segments in a different order are not equal.
 */
package app.slowmotion;

import app.runtime.MetadataItem;

import app.util.CommonUtils;

import java.util.ArrayList;

public final class SlowMotionConfig implements MetadataItem {
    public final ArrayList segments;

    public SlowMotionConfig(ArrayList arrayList) {
        // The list is stored as given, not copied.
        this.segments = arrayList;
        // Segments must not overlap
        boolean ordered = true;
        // Each start is compared with the previous end, so touching spans pass: [0,1000) followed
        // by [1000,2000) is accepted, but a next start of 900 fails checkArgument. Empty lists and
        // one-item lists always pass.
        if (!arrayList.isEmpty()) {
            long previousEnd = ((Segment) arrayList.get(0)).endTimeMs;
            for (int i = 1; i < arrayList.size(); i++) {
                if (((Segment) arrayList.get(i)).startTimeMs < previousEnd) {
                    ordered = false;
                    break;
                }
                previousEnd = ((Segment) arrayList.get(i)).endTimeMs;
            }
        }
        CommonUtils.checkArgument(ordered);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && SlowMotionConfig.class == obj.getClass() && this.segments.equals(((SlowMotionConfig) obj).segments);
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public final String toString() {
        return "SlowMotion: segments=" + this.segments;
    }
}
