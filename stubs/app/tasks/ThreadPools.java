// Stand-in for an ad SDK's shared thread-pool holder: the one instance AdCache wires in.
package app.tasks;

public final class ThreadPools implements AbstractTask {
    public static final ThreadPools INSTANCE = new ThreadPools();
}
