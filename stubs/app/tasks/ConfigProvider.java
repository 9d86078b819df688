// Stand-in for an ad SDK's shared configuration source: the one instance AdCache wires in.
package app.tasks;

public final class ConfigProvider implements AdConfigSource {
    public static final ConfigProvider INSTANCE = new ConfigProvider();
}
