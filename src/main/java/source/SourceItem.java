package source;

/**
 * An item of a data source; checked only for presence.
 */
public interface SourceItem {
}
