// Stand-in for a request factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class RequestFactory implements AbstractTask {
    public final AbstractTask config;
    public final int kind;

    public RequestFactory(AbstractTask config, int kind) {
        this.config = config;
        this.kind = kind;
    }
}
