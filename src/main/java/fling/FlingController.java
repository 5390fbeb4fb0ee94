package fling;

import android.view.View;
import android.widget.ListView;

import app.location.token.TaskRunner;

/**
 * Scrolls a list while running: step (TaskRunner case 5) moves it once per animation frame.
 */
public final class FlingController {
    public final View view;
    public final ListView listView;
    public final FlingState state = new FlingState();
    public final Runnable step = new TaskRunner(this, 5);
    public boolean running;
    public boolean firstFrame;
    public boolean needsCancelTouch;

    public FlingController(ListView listView) {
        this.view = listView;
        this.listView = listView;
    }

    /**
     * Whether the list can still move the way the target speed points.
     */
    public boolean isFlinging() {
        float speed = state.scrollFactor;
        return speed != 0.0F && listView.canScrollList(speed > 0.0F ? 1 : -1);
    }
}
