/*
 * Runs preload work on a fixed pool whose waiting tasks are held in a priority queue. submit wraps
 * each task through newTaskFor into a PriorityFuture, and the queue orders these by priority, then
 * by submission order.
 */
package app.resource.ids.executor;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.preload.LoadPriority;

/**
 * A fixed pool whose queued tasks run most urgent first, in submission order within one priority.
 * Tasks go in through submit.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    private final AtomicLong sequence = new AtomicLong();

    public PriorityExecutor(int threads) {
        // Core and maximum sizes are equal and the queue is unbounded. The pool therefore never
        // grows past threads, and extra tasks wait in priority order.
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Each wrapped task takes the next sequence number, which breaks ties between equal
        // priorities in first-come order.
        return new PriorityFuture<>(runnable, value, sequence.getAndIncrement());
    }

    private static class PriorityFuture<T> extends FutureTask<T> implements Comparable<PriorityFuture<?>> {
        private final LoadPriority priority;
        private final long order;

        PriorityFuture(Runnable runnable, T value, long order) {
            super(runnable, value);
            // Any Runnable that is not a PriorityTask counts as LOW.
            this.priority = runnable instanceof PriorityTask ? ((PriorityTask) runnable).getPriority() : LoadPriority.LOW;
            this.order = order;
        }

        @Override
        public int compareTo(PriorityFuture<?> other) {
            // Enum order puts IMMEDIATE before HIGH before LOW. For example, a waiting LOW task
            // numbered 5 and a HIGH task numbered 7 run HIGH first; two HIGH tasks numbered 7 and
            // 9 run 7 first.
            int byPriority = priority.compareTo(other.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
