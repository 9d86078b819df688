// Stand-in for a processing task factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class ProcessTask implements AbstractTask {
    public final AbstractTask context;
    public final AbstractTask requests;
    public final AbstractTask executor;
    public final AbstractTask source;
    public final AbstractTask factory;
    public final AbstractTask pools;
    public final AbstractTask dispatcher;
    public final int kind;

    public ProcessTask(AbstractTask context, AbstractTask requests, AbstractTask executor, AbstractTask source, AbstractTask factory, AbstractTask pools, AbstractTask dispatcher, int kind) {
        this.context = context;
        this.requests = requests;
        this.executor = executor;
        this.source = source;
        this.factory = factory;
        this.pools = pools;
        this.dispatcher = dispatcher;
        this.kind = kind;
    }
}
