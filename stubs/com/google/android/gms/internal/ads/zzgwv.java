// Stand-in for an ad SDK's immutable byte string (the shape of protobuf's ByteString): wraps a copy
// of the bytes; size() is its length.
package com.google.android.gms.internal.ads;

public final class zzgwv {
    private final byte[] bytes;

    public zzgwv(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }
}
