/*
 * Exception whose message, built by Formatter, gives the unpaired surrogate's index and the total
 * length.
 */
package app.core;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super(Formatter.format(index, length, "Unpaired surrogate at index ", " of "));
    }
}
