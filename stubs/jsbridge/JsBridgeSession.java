// Stand-in for a JavaScript engine bridge's session: an engine context that wraps an engine and
// keeps the (event name, handler) pairs registered through it. Unregistering removes the pair and
// passes the call on to the engine. Runs no JavaScript.
package jsbridge;

import java.util.AbstractMap;
import java.util.HashSet;

public class JsBridgeSession implements JsEngineContext {
    public final JsEngineContext engine;
    public final HashSet<AbstractMap.SimpleEntry> eventHandlers = new HashSet<>();

    public JsBridgeSession(JsEngineContext engine) {
        this.engine = engine;
    }

    @Override
    public void unregisterEventHandler(String eventName, JsEventHandler handler) {
        eventHandlers.remove(new AbstractMap.SimpleEntry(eventName, handler));
        engine.unregisterEventHandler(eventName, handler);
    }
}
