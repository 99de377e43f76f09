/*
 * Runs thumbnail renders one at a time on a single worker thread, in submission order.
 * ThumbnailAdapter queues work through submit, and shutdownAndAwaitTermination stops the worker.
 */
package core2.maz.com.core2.features.pdfviewer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The one background thread that renders PDF thumbnails (pdfium is not thread-safe). */
public class RenderManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** A task that fails only leaves its thumbnail out. */
    void submit(Runnable task) {
        // A task submitted after shutdown is dropped without running.
        if (!executor.isShutdown())
            executor.submit(task);
    }

    /**
     * shutdownNow interrupts the running render and discards queued ones. The wait is capped at
     * one second and its result is not checked, so this can return while a render is still ending.
     */
    public void shutdownAndAwaitTermination() throws InterruptedException {
        executor.shutdownNow();
        executor.awaitTermination(1, TimeUnit.SECONDS);
    }
}
