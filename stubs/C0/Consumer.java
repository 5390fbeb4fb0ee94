// Stands in for androidx.core's Consumer.
package C0;

public interface Consumer {
    void accept(Object value);
}
