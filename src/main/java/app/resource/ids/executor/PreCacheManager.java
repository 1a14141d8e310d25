package app.resource.ids.executor;

import app.preload.LoadPriority;

/** Holds the one executor that all video preloads share, so their priorities order one queue. */
public class PreCacheManager {
    private static PreCacheManager instance;
    private final PriorityExecutor executor = new PriorityExecutor(2);

    public static synchronized PreCacheManager getInstance() {
        if (instance == null)
            instance = new PreCacheManager();
        return instance;
    }

    public PriorityExecutor getExecutor(String url, LoadPriority priority) {
        return executor;
    }
}
