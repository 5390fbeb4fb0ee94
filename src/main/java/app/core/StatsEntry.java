/*
 * Mutable holder pairing a name with a double value and an int count.
 */
package app.core;

public final class StatsEntry {
    public double value;
    public int count;
    public String name;
}
