// Stand-in for a JavaScript engine bridge's logger: writes each message to the Android log.
package logging;

import android.util.Log;

public final class JsLogger {
    public static void log(String message) {
        Log.d("JsLogger", message);
    }
}
