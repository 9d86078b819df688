// Stand-in for an ad SDK's request-queue event listener: AdCache.dispatchPending calls onEvent on
// each registered listener.
package app.tasks;

public interface PendingListener {
    void onEvent();
}
