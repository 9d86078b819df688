// Stand-in for an ad SDK's configuration source: a task piece (ConfigProvider.INSTANCE is one).
package app.tasks;

public interface AdConfigSource extends AbstractTask {
}
