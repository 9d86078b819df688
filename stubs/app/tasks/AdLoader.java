// Stand-in for an ad SDK's network loader that worker threads run a task through.
package app.tasks;

public interface AdLoader {
    Object load(PriorityTask task) throws Exception;
}
