/*
 * Exposes one shared PingCallback instance through INSTANCE.
 */
package app.web.bridge;

import java.util.Objects;

import ping.callback.PingCallback;
import ping.callback.PingEvent;

public final class NullCallback implements PingCallback {
    public static final NullCallback INSTANCE = new NullCallback();

    // Unsupported: always fails with a NullPointerException.
    @Override
    public final void onTaskDone(PingEvent data) {
        // A null event fails at the first check, and a non-null one fails at the second.
        Objects.requireNonNull(data);
        Objects.requireNonNull(null);
        throw null;
    }
}
