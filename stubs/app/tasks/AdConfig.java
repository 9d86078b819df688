// Stand-in for an ad SDK's component configuration: the task pieces AdCache's constructors read.
// Whoever builds an AdConfig sets them.
package app.tasks;

public class AdConfig {
    public AbstractTask configProvider;
    public AbstractTask cacheProvider;
    public AbstractTask requestProvider;
    public AbstractTask executorProvider;
    public AbstractTask dispatcherProvider;
    public AbstractTask listenerProvider;
}
