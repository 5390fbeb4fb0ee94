/*
 * Receives a result event, or the Throwable of an encoder failure.
 */
package app.render;

public interface Renderer {
    void onResult(Object event);

    void onEncoderError(Throwable throwable);
}
