/*
 * Checks that a one-thread PriorityExecutor runs queued PriorityTasks in priority order:
 * IMMEDIATE, then HIGH, then LOW. The first task blocks the only thread on a latch, so the next
 * four wait in the queue together. The latch is then released, and the executor is shut down and
 * awaited, so every task has run before the order is compared.
 */
package app.resource.ids.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.preload.LoadPriority;

public class PriorityExecutorTest {

    @Test
    public void queuedTasksRunMostUrgentFirst() throws Exception {
        PriorityExecutor executor = new PriorityExecutor(1);
        CountDownLatch release = new CountDownLatch(1);
        // Tasks append from the executor's thread while the test thread reads later, hence the
        // synchronized list.
        List<LoadPriority> ran = Collections.synchronizedList(new ArrayList<>());
        // keeps the only thread busy while the others queue up
        executor.submit(new PriorityTask(LoadPriority.LOW) {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Submitted as LOW, HIGH, IMMEDIATE, LOW, but expected to run as IMMEDIATE, HIGH, LOW,
        // LOW.
        for (LoadPriority priority : new LoadPriority[]{LoadPriority.LOW, LoadPriority.HIGH, LoadPriority.IMMEDIATE, LoadPriority.LOW}) {
            executor.submit(new PriorityTask(priority) {
                @Override
                public void run() {
                    ran.add(getPriority());
                }
            });
        }
        release.countDown();
        // Asserting that termination comes within 5 seconds ensures the list is complete before it
        // is compared.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(Arrays.asList(LoadPriority.IMMEDIATE, LoadPriority.HIGH, LoadPriority.LOW, LoadPriority.LOW), ran);
    }
}
