package app.core;

import java.io.ByteArrayOutputStream;

/**
 * The entries a log upload collects, in the order they are written.
 */
public final class RequestContent {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
