// Stand-in for protobuf's extension registry as an ad SDK's bundled crypto library names it: only
// the empty registry, which parsing ignores.
package crypto.chacha;

public final class ExtensionRegistry {
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry();
}
