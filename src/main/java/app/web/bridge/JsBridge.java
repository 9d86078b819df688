package app.web.bridge;

import android.os.Bundle;

public interface JsBridge {

    /**
     * Delivers a callback result to the page; this interface places no null checks on the name,
     * payload or extras.
     */
    void onResult(String callbackName, String payloadJson, Bundle extras);

    /** Registers {@code cb} for {@code callbackName} and returns the resulting handle. */
    Handle subscribe(String callbackName, Callback cb);

    interface Handle {
    }

    interface Callback {
    }
}
