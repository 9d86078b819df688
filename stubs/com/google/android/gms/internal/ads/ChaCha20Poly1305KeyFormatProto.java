// Stand-in for an ad SDK's ChaCha20-Poly1305 key-format message, used only as a class literal by
// crypto.chacha.ChaCha20Poly1305KeyManager. Holds nothing.
package com.google.android.gms.internal.ads;

public final class ChaCha20Poly1305KeyFormatProto {
}
