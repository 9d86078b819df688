/*
 * Parses serialized ChaCha20Poly1305Key protos with a chosen version and key length through the
 * manager. It checks that only version 0 with 32 key bytes passes validation.
 */
package crypto.chacha;

import static org.junit.Assert.assertThrows;

import com.google.android.gms.internal.ads.zzgwv;
import com.google.crypto.tink.proto.ChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

import org.junit.Test;

public class ChaCha20Poly1305KeyManagerTest {
    private final ChaCha20Poly1305KeyManager manager = new ChaCha20Poly1305KeyManager();

    private Key parse(int version, int length) {
        return manager.parseKey(new zzgwv(ChaCha20Poly1305Key.newBuilder()
                .setVersion(version)
                .setKeyValue(ByteString.copyFrom(new byte[length]))
                .build().toByteArray()));
    }

    @Test
    public void acceptsVersion0With32BytesAndRejectsOtherLengthOrVersion() throws Exception {
        manager.validateKey(parse(0, 32));
        // parse runs inside the lambda, so the expected exception may come from parseKey or from
        // validateKey.
        assertThrows(GeneralSecurityException.class, () -> manager.validateKey(parse(0, 16)));
        assertThrows(GeneralSecurityException.class, () -> manager.validateKey(parse(1, 32)));
    }
}
