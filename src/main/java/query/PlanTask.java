package query;

import java.util.concurrent.Callable;

/**
 * Evaluates a plan, then runs the work it queued; the result is the plan's Boolean.
 */
public final class PlanTask implements Callable<Object> {
    public final Object owner;
    public final Plan plan;
    public final Object continuation;

    public PlanTask(Object owner, Plan plan, Object continuation) {
        this.owner = owner;
        this.plan = plan;
        this.continuation = continuation;
    }

    @Override
    public Object call() {
        return plan.evaluate();
    }
}
