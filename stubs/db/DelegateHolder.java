// Stands in for Room's holder of the current database wrapper.
package db;

public final class DelegateHolder {
    public SqliteDelegate delegate;
}
