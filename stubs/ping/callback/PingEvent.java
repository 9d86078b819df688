// Stand-in for an event-bus library's event type that ping.callback.PingCallback receives; the
// callers read nothing from it, so it declares no members.
package ping.callback;

public interface PingEvent<T> {
}
