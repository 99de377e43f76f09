/*
 * Hooks of one background job: set-up, progress reports, the work itself in run, then completion
 * with its result or cancellation.
 */
package core2.maz.com.core2.constants;

/** Callbacks of a background job, each run on the main thread. */
public interface Coroutine {
    void preExecute();

    void postExecute(String result);

    void cancleExecute();

    void progressUpdate(int progress);

    /** The job's own work where it runs through the implementer; the result goes to postExecute. */
    String run(String... params);
}
