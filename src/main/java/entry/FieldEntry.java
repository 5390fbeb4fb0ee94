package entry;

/**
 * One keyed entry of the request; the key's text is sent as a number.
 */
public final class FieldEntry {
    public Object key;
    public String value;
    public String label;
    public int type;
    public int count;
    public int start;
    public int end;
    public int size;
    public int offset;
    public int length;
    public int time;
}
