// Stands in for media3's TrackInfo of one format of a track group.
package r1;

public final class n_2 {
    public final int rendererIndex;
    public final R0.T_2 group;
    public final int trackIndex;
    public final l_2 parameters;
    public final int support;
    public final String language;
    public final String label;

    public n_2(int rendererIndex, R0.T_2 group, int trackIndex, l_2 parameters, int support, String language, String label) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
        this.language = language;
        this.label = label;
    }
}
