// Stand-in for an ad SDK's ChaCha20-Poly1305 key message: version and key bytes. Parsing hands on
// to tink-android's com.google.crypto.tink.proto.ChaCha20Poly1305Key; malformed bytes throw
// IllegalArgumentException.
package com.google.android.gms.internal.ads;

import com.google.crypto.tink.proto.ChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import crypto.chacha.ExtensionRegistry;
import crypto.chacha.Key;

public final class zx1x_2 implements Key {
    private final int version;
    private final zzgwv keyValue;

    public zx1x_2(int version, zzgwv keyValue) {
        this.version = version;
        this.keyValue = keyValue;
    }

    public static zx1x_2 xlzlzxx1zz(zzgwv serialized, ExtensionRegistry registry) {
        try {
            ChaCha20Poly1305Key key = ChaCha20Poly1305Key.parseFrom(serialized.toByteArray());
            return new zx1x_2(key.getVersion(), new zzgwv(key.getKeyValue().toByteArray()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int zzzx() {
        return version;
    }

    public zzgwv x1x1z1zx() {
        return keyValue;
    }
}
