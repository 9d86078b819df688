// Stand-in for a JavaScript engine bridge's engine type: handlers are unregistered by event name.
package jsbridge;

public interface JsEngineContext {
    void unregisterEventHandler(String eventName, JsEventHandler handler);
}
