// Stand-in for an ad SDK's ChaCha20-Poly1305 key message: version and key bytes. Parsing hands on
// to tink-android's com.google.crypto.tink.proto.ChaCha20Poly1305Key; malformed bytes throw
// IllegalArgumentException.
package com.google.android.gms.internal.ads;

import com.google.crypto.tink.proto.ChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import crypto.chacha.ExtensionRegistry;
import crypto.chacha.Key;

/**
 * Parses through Tink's ChaCha20Poly1305Key and ignores the registry argument; malformed bytes
 * throw IllegalArgumentException, where protobuf parsing throws InvalidProtocolBufferException.
 */
public final class ChaCha20Poly1305KeyProto implements Key {
    private final int version;
    private final zzgwv keyValue;

    public ChaCha20Poly1305KeyProto(int version, zzgwv keyValue) {
        this.version = version;
        this.keyValue = keyValue;
    }

    public static ChaCha20Poly1305KeyProto parseFrom(zzgwv serialized, ExtensionRegistry registry) {
        try {
            ChaCha20Poly1305Key key = ChaCha20Poly1305Key.parseFrom(serialized.toByteArray());
            return new ChaCha20Poly1305KeyProto(key.getVersion(), new zzgwv(key.getKeyValue().toByteArray()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getVersion() {
        return version;
    }

    public zzgwv getKeyValue() {
        return keyValue;
    }
}
