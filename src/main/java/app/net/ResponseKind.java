/*
 * Response kinds; UNKNOWN is the only constant.
 */
package app.net;

public enum ResponseKind {
    UNKNOWN
}
