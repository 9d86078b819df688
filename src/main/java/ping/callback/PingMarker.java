/*
 * A marker interface with no methods.
 */
package ping.callback;

public interface PingMarker {
}
