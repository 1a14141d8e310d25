package app.resource.ids.executor;

import app.preload.LoadPriority;

/** A task that a {@link PriorityExecutor} queues by its priority. */
public class PriorityTask implements Runnable {
    private final LoadPriority priority;

    public PriorityTask(LoadPriority priority) {
        this.priority = priority;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    @Override
    public void run() {
    }
}
