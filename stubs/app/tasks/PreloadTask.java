// Stand-in for a preload task factory, one of the task pieces AdCache wires together (the shape of an ad SDK's
// injected factories). Only what AdCache calls: the constructor, which keeps its parts.
package app.tasks;

public final class PreloadTask implements AbstractTask {
    public final AbstractTask listener;
    public final int kind;

    public PreloadTask(AbstractTask listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }
}
