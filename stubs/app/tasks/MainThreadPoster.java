// Stand-in for an ad SDK's result delivery (the shape of a Volley ExecutorDelivery): posts each
// result to the callback through the given (main-thread) handler.
package app.tasks;

import android.os.Handler;

public class MainThreadPoster {
    private final Handler handler;

    public MainThreadPoster(Handler handler) {
        this.handler = handler;
    }

    public void post(final PriorityTask task, final Object result, final Exception error, final TaskCallback callback) {
        task.addMarker("post-response");
        // Unlike Volley's ExecutorDelivery, this delivers with no cancelled check.
        handler.post(() -> callback.onResult(task, result, error));
    }
}
