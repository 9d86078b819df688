// Stand-in for an ad SDK's wrapper around a task piece (the shape of a Dagger DoubleCheck): keeps
// the wrapped piece.
package app.tasks;

public final class TaskWrapper implements AbstractTask {
    public final AbstractTask delegate;

    public TaskWrapper(AbstractTask delegate) {
        this.delegate = delegate;
    }
}
