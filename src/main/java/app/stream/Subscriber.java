/*
 * Two callbacks: one attaches a task with its event handler, the other handles cancellation.
 */
package app.stream;

public interface Subscriber {
    void setHandler(Object task, EventHandler handler);

    void onCancel();
}
