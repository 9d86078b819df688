// Stand-in for a JavaScript engine bridge's event handler type; the app's code only names it.
package jsbridge;

public interface JsEventHandler {
}
