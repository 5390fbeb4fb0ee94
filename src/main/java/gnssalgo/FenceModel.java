package gnssalgo;

/**
 * A 3DMA fence: its area, its level (2 and 3 call for the 3DMA model) and the model to load.
 */
public final class FenceModel {
    public final String modelName;
    public final int level;
    public final double minLat;
    public final double minLon;
    public final double maxLat;
    public final double maxLon;

    public FenceModel(String modelName, int level, double minLat, double minLon, double maxLat, double maxLon) {
        this.modelName = modelName;
        this.level = level;
        this.minLat = minLat;
        this.minLon = minLon;
        this.maxLat = maxLat;
        this.maxLon = maxLon;
    }

    public boolean contains(double lat, double lon) {
        return lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon;
    }
}
