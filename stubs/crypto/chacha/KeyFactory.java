// Stand-in for the key factory of an ad SDK's bundled crypto library, bound to the manager that
// made it; makes no keys.
package crypto.chacha;

public class KeyFactory extends BaseKeyFactory {
    public final KeyManager manager;

    public KeyFactory(KeyManager manager, Class formatClass) {
        super(formatClass);
        this.manager = manager;
    }
}
