// Stand-in for a prefetch task factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class PrefetchTask implements AbstractTask {
    public final AbstractTask context;
    public final AbstractTask config;
    public final AbstractTask cache;

    public PrefetchTask(AbstractTask context, AbstractTask config, AbstractTask cache) {
        this.context = context;
        this.config = config;
        this.cache = cache;
    }
}
