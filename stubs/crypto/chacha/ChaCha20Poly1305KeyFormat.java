// Stand-in for a message class of an ad SDK's bundled crypto library, used only as a class literal
// by ChaCha20Poly1305KeyManager. Holds nothing.
package crypto.chacha;

public final class ChaCha20Poly1305KeyFormat {
}
