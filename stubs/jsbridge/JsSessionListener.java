// Stand-in for a JavaScript engine bridge's session listener: accept receives the session that is
// ending (ProbeAdShowManager implements it).
package jsbridge;

public interface JsSessionListener {
    void accept(Object session);
}
