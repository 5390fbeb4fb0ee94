/*
 * Receives the outcome of asynchronous work: either a failure or a value.
 */
package app.location.event;

public interface Callback {

    void onFailure(Throwable t);

    void onSuccess(Object value);
}
