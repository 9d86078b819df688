// Stand-in for an ad SDK's shared task store: the one instance AdCache wires in.
package app.tasks;

public final class TaskStore implements AbstractTask {
    public static final TaskStore INSTANCE = new TaskStore();
}
