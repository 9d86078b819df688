/*
 * Lazily builds one shared ping thread pool, using double-checked locking so concurrent callers
 * get the same instance.
 */
package app.ads;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PingExecutor extends ThreadPoolExecutor {
    public static volatile PingExecutor instance;
    public PingExecutor() {
        // With no core threads and a SynchronousQueue, each task gets its own thread, up to 200.
        // Idle threads end after 30 ms.
        super(0, 200, 30L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
    }
    public static PingExecutor getInstance() {
        if (null == instance) {
            synchronized (PingExecutor.class) {
                if (null == instance) {
                    instance = new PingExecutor();
                }
            }
        }
        return instance;
    }
}
