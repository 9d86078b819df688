// Stand-in for an ad SDK's dispatch thread (the shape of a Volley CacheDispatcher, with no cache):
// takes each task from the incoming queue in order and hands it to the worker queue until quit is
// set and the thread is interrupted. The callback and poster it is given go unused (no cache).
package app.tasks;

import java.util.concurrent.BlockingQueue;

public class DispatchThread extends Thread {
    public volatile boolean quit;
    private final BlockingQueue<PriorityTask> incoming;
    private final BlockingQueue<PriorityTask> workQueue;

    public DispatchThread(BlockingQueue incoming, BlockingQueue workQueue, TaskCallback callback, MainThreadPoster poster) {
        this.incoming = incoming;
        this.workQueue = workQueue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                PriorityTask task = incoming.take();
                task.addMarker("dispatch-queue-take");
                workQueue.put(task);
            } catch (InterruptedException e) {
                if (quit) {
                    // Unlike Volley, this returns without re-interrupting the thread.
                    return;
                }
            }
        }
    }
}
