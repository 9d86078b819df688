/*
 * Holds a single shared constant: a Providers.Indexed instance created with 5.
 */
package crypto.chacha;

public interface KeyConstants {
    KeyConstants INSTANCE = new Providers.Indexed(5);
}
