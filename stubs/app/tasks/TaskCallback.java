// Stand-in for an ad SDK's result callback: receives each task's result or failure on the main
// thread.
package app.tasks;

public interface TaskCallback {
    void onResult(PriorityTask task, Object result, Exception error);
}
