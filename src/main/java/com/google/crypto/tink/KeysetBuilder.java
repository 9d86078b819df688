/*
 * Builds and extends a Tink keyset. It wraps a mutable keyset builder, creates keys from templates
 * through the registry, gives each key a random id that no key in the keyset already uses, and
 * exports the result as a keyset handle. newKey only creates a key, while addNewKey also appends
 * it and can make it primary. The methods that touch the wrapped builder synchronize on this
 * instance, so an id is chosen and its key added under the same lock.
 */
package com.google.crypto.tink;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Iterator;

import javax.annotation.concurrent.GuardedBy;

public final class KeysetBuilder {
    @GuardedBy("this")
    public final Keyset.Builder keysetBuilder;

    /**
     * toBuilder gives a builder seeded with the handle's existing keys and primary id, so new keys
     * extend that keyset without changing the handle's own immutable keyset.
     */
    public static KeysetBuilder withKeysetHandle(KeysetHandle keysetHandle) {
        Keyset keyset = keysetHandle.getKeyset();
        return new KeysetBuilder(keyset.toBuilder());
    }

    public KeysetBuilder(Keyset.Builder builder) {
        this.keysetBuilder = builder;
    }

    /**
     * Gets fresh key material for the template from the registry and wraps it as an enabled key
     * with an unused id. The key is not added to the keyset here.
     */
    public final synchronized Keyset.Key newKey(KeyTemplate keyTemplate) throws GeneralSecurityException {
        KeyData data = Registry.newKeyData(keyTemplate);
        int nextKeyId = newKeyId();
        OutputPrefixType outputPrefixType = keyTemplate.getOutputPrefixType();
        // A template with UNKNOWN_PREFIX falls back to the TINK prefix type.
        if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
            outputPrefixType = OutputPrefixType.TINK;
        }
        Keyset.Key.Builder builder = Keyset.Key.newBuilder();
        builder.setKeyData(data);
        builder.setKeyId(nextKeyId);
        KeyStatusType status = KeyStatusType.ENABLED;
        builder.setStatus(status);
        builder.setOutputPrefixType(outputPrefixType);
        return builder.build();
    }

    @Deprecated
    public synchronized int addNewKey(KeyTemplate keyTemplate, boolean makePrimary) throws GeneralSecurityException {
        Keyset.Key newKey = newKey(keyTemplate);
        this.keysetBuilder.addKey(newKey);
        // The key is added before the primary id is set, so the primary id names a key that is
        // already in the keyset.
        if (makePrimary) {
            int keyId = newKey.getKeyId();
            this.keysetBuilder.setPrimaryKeyId(keyId);
        }
        return newKey.getKeyId();
    }

    // Draws random ids until one is found that no key in the keyset uses yet.
    public final int newKeyId() {
        synchronized (this) {
            int keyId;
            boolean exists;
            do {
                keyId = randPositiveInt();
                exists = false;
                // Each draw scans the whole key list, so the cost grows with the number of keys.
                // With 31-bit ids, a repeated draw is rare.
                Iterator iterator = Collections.unmodifiableList(this.keysetBuilder.getKeyList()).iterator();
                while (iterator.hasNext()) {
                    if (((Keyset.Key) iterator.next()).getKeyId() == keyId) {
                        exists = true;
                        break;
                    }
                }
            } while (exists);
            return keyId;
        }
    }

    // Random positive, non-zero 31-bit id.
    public static int randPositiveInt() {
        int i;
        // A new SecureRandom is made per call, and nextBytes refills all four bytes on each draw.
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[4];
        do {
            secureRandom.nextBytes(bytes);
            // Masking the first byte with 0x7F clears the sign bit, so the value lies in
            // 0..2^31-1. For example, bytes FF 00 00 01 give 0x7F000001.
            i = ((bytes[0] & Byte.MAX_VALUE) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
        } while (i == 0);
        return i;
    }

    /**
     * build() produces an immutable keyset snapshot, so keys added to this builder later do not
     * appear in the returned handle.
     */
    public synchronized KeysetHandle getKeysetHandle() throws GeneralSecurityException {
        return KeysetHandle.fromKeyset(this.keysetBuilder.build());
    }
}
