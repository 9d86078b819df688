// Stand-in for a fetch task factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class FetchTask implements AbstractTask {
    public final AbstractTask context;
    public final AbstractTask requests;
    public final AbstractTask listener;
    public final AbstractTask executor;
    public final AbstractTask preload;
    public final AbstractTask store;
    public final AbstractTask pools;
    public final AbstractTask source;
    public final int kind;

    public FetchTask(AbstractTask context, AbstractTask requests, AbstractTask listener, AbstractTask executor, AbstractTask preload, AbstractTask store, AbstractTask pools, AbstractTask source, int kind) {
        this.context = context;
        this.requests = requests;
        this.listener = listener;
        this.executor = executor;
        this.preload = preload;
        this.store = store;
        this.pools = pools;
        this.source = source;
        this.kind = kind;
    }
}
