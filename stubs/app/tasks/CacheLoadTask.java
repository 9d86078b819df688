// Stand-in for a cache-loading task factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class CacheLoadTask implements AbstractTask {
    public final AbstractTask executor;
    public final AbstractTask context;
    public final AbstractTask label;
    public final AbstractTask processor;
    public final AbstractTask factory;
    public final AbstractTask dispatcher;
    public final int kind;

    public CacheLoadTask(AbstractTask executor, AbstractTask context, AbstractTask label, AbstractTask processor, AbstractTask factory, AbstractTask dispatcher, int kind) {
        this.executor = executor;
        this.context = context;
        this.label = label;
        this.processor = processor;
        this.factory = factory;
        this.dispatcher = dispatcher;
        this.kind = kind;
    }
}
