// Stand-in for the key-factory base type of an ad SDK's bundled crypto library: records the key
// format class; makes no keys.
package crypto.chacha;

public class BaseKeyFactory {
    public final Class formatClass;

    public BaseKeyFactory(Class formatClass) {
        this.formatClass = formatClass;
    }
}
