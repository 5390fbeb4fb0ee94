package app.core;

/**
 * The owner of a camera preview surface request; the preview code uses it only as a type.
 */
public class F_2 {
}
