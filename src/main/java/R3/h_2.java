package R3;

import N3.a_2;

/**
 * An upload store: rows go into table c, which the size policy sums; b is the data table that
 * block freeing reads. f holds the store's JSON settings, a is its log tag.
 */
public final class h_2 {
    public final String a;
    public final String b;
    public final String c;
    public final a_2 d;
    public final StoreConfig f;

    public h_2(String tag, String dataTable, String table, a_2 provider, StoreConfig config) {
        this.a = tag;
        this.b = dataTable;
        this.c = table;
        this.d = provider;
        this.f = config;
    }
}
