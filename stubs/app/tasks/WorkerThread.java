// Stand-in for an ad SDK's worker thread (the shape of a Volley NetworkDispatcher): takes each task
// from the work queue, runs it through the loader and posts the result or failure to the callback
// on the main thread, until quit is set and the thread is interrupted.
package app.tasks;

import java.util.concurrent.BlockingQueue;

public class WorkerThread extends Thread {
    public volatile boolean quit;
    private final BlockingQueue<PriorityTask> workQueue;
    private final AdLoader loader;
    private final TaskCallback callback;
    private final MainThreadPoster poster;

    public WorkerThread(BlockingQueue workQueue, AdLoader loader, TaskCallback callback, MainThreadPoster poster) {
        this.workQueue = workQueue;
        this.loader = loader;
        this.callback = callback;
        this.poster = poster;
    }

    @Override
    public void run() {
        while (true) {
            PriorityTask task;
            try {
                task = workQueue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            task.addMarker("worker-queue-take");
            try {
                poster.post(task, loader.load(task), null, callback);
            } catch (Exception e) {
                poster.post(task, null, e, callback);
            }
        }
    }
}
