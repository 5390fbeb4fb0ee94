package app.gnss.iod;

import java.util.ArrayList;

/**
 * The signals gathered for one collection round and how many there are.
 */
public final class CollectionResult {
    public ArrayList items;
    public int count;
}
