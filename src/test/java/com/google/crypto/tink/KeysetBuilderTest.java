/*
 * Builds a Tink keyset with one AES-128-GCM key, adds a second AES-GCM key through KeysetBuilder
 * as primary, and checks the new key id, the key count and that the updated handle still yields a
 * working Aead.
 */
package com.google.crypto.tink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.proto.AesGcmKeyFormat;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.OutputPrefixType;

import org.junit.Test;

public class KeysetBuilderTest {
    @Test
    public void addsKeyWithFreshIdAndMakesItPrimary() throws Exception {
        // Registers the AEAD key managers so the AES-GCM type URL in the template and the later
        // getPrimitive call can be resolved.
        AeadConfig.register();
        KeyTemplate template = KeyTemplate.newBuilder()
                .setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
                .setValue(AesGcmKeyFormat.newBuilder().setKeySize(16).build().toByteString())
                .setOutputPrefixType(OutputPrefixType.TINK)
                .build();
        KeysetHandle handle = KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM"));
        int oldId = handle.getKeysetInfo().getPrimaryKeyId();

        KeysetBuilder manager = KeysetBuilder.withKeysetHandle(handle);
        // true asks for the added key to become primary, which the primary-id assert then checks
        // against the returned id.
        int newId = manager.addNewKey(template, true);
        KeysetHandle updated = manager.getKeysetHandle();

        assertNotEquals(oldId, newId);
        assertEquals(2, updated.getKeysetInfo().getKeyInfoCount());
        assertEquals(newId, updated.getKeysetInfo().getPrimaryKeyId());
        // Encrypting one byte with empty associated data throws if the updated keyset cannot
        // produce an Aead, so reaching the end of the test is itself the check.
        updated.getPrimitive(Aead.class).encrypt(new byte[]{1}, new byte[0]);
    }
}
