// Stand-in for the key message type of an ad SDK's bundled crypto library; a marker that key
// classes such as com.google.android.gms.internal.ads.ChaCha20Poly1305KeyProto implement.
package crypto.chacha;

public interface Key {
}
