/*
 * A callback that receives a PingEvent of type T when a task is done.
 */
package ping.callback;

public interface PingCallback<T> {
    void onTaskDone(PingEvent<T> event);
}
