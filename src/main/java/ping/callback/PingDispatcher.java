/*
 * Dispatch pairs a result type with an executor and a callback for that type or a supertype.
 */
package ping.callback;

import java.util.concurrent.Executor;

public interface PingDispatcher {
    <T> void dispatch(Class<T> cls, Executor executor, PingCallback<? super T> pingCallback);
}
