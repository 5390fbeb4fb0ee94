package D;

import java.util.ArrayList;
import java.util.EnumMap;

import kotlinx.coroutines.Job;

// Stand-in for camera2-pipe's lifetime (an AAR not on Maven Central; R8-renamed): the shutdown
// steps registered per stage, run stage by stage when the pipe's job completes.
public final class Lifetime {
    public final Job job;
    private final EnumMap<ShutdownStage, ArrayList<Runnable>> steps = new EnumMap<>(ShutdownStage.class);

    public Lifetime(Job job) {
        this.job = job;
        job.invokeOnCompletion(cause -> {
            shutdown();
            return kotlin.Unit.INSTANCE;
        });
    }

    public synchronized void addShutdownStep(ShutdownStage stage, Runnable step) {
        steps.computeIfAbsent(stage, s -> new ArrayList<>()).add(step);
    }

    private synchronized void shutdown() {
        for (ArrayList<Runnable> stage : steps.values()) {
            for (Runnable step : stage) {
                step.run();
            }
        }
        steps.clear();
    }
}
