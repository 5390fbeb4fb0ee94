package app.schema;

/**
 * The columns of a count tunnel's table: one row per statistic type and period.
 */
public final class CountSchema {
    public static final String[] COLUMNS = {"ID", "type", "time", "value"};

    private CountSchema() {
    }
}
