package tasks;

import app.location.wrapper.ListenerRecord;

/**
 * Kind 10: tells a network-type listener the manager's current type, unless the listener has
 * been collected.
 */
public final class DispatchTask implements Runnable {
    public final ListenerRecord record;
    public final int kind;

    public DispatchTask(ListenerRecord record, int kind) {
        this.record = record;
        this.kind = kind;
    }

    @Override
    public void run() {
        ListenerRecord.Listener listener = (ListenerRecord.Listener) record.reference.get();
        if (listener != null) {
            listener.onNetworkTypeChanged(record.owner.getRefreshInterval());
        }
    }
}
