/*
 * Describes a symmetric ChaCha20-Poly1305 key type for the base manager. It names the type by its
 * URL, parses serialized key protos, and rejects keys whose version is above 0 or whose key value
 * is not exactly 32 long. New keys come from a factory bound to this manager and the key format
 * proto class.
 */
package crypto.chacha;

import com.google.android.gms.internal.ads.ChaCha20Poly1305KeyFormatProto;
import com.google.android.gms.internal.ads.ChaCha20Poly1305KeyProto;
import com.google.android.gms.internal.ads.zzgsv;
import com.google.android.gms.internal.ads.zzgwv;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

public final class ChaCha20Poly1305KeyManager extends KeyManager {
    @Override
    public final zzgsv getKeyType() {
        return zzgsv.SYMMETRIC;
    }

    @Override
    public final String getTypeUrl() {
        return "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key";
    }

    @Override
    public final Key parseKey(zzgwv serialized) {
        // Parsing uses the empty extension registry, so no proto extensions are recognized in the
        // serialized data.
        return ChaCha20Poly1305KeyProto.parseFrom(serialized, ExtensionRegistry.EMPTY);
    }

    @Override
    public final void validateKey(Key key) throws GeneralSecurityException {
        ChaCha20Poly1305KeyProto chachaKey = (ChaCha20Poly1305KeyProto) key;
        // Tink's check throws for a negative version or any version above 0, so only version 0
        // passes.
        Validators.validateVersion(chachaKey.getVersion(), 0);
        // A key value of length 16 or 31 fails here, and only exactly 32 passes.
        if (chachaKey.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid ChaCha20Poly1305Key: incorrect key length");
        }
    }

    public ChaCha20Poly1305KeyManager() {
        super(ChaCha20Poly1305KeyProto.class, new KeyFormat(ChaCha20Poly1305KeyFormat.class, 0));
    }

    @Override
    public final BaseKeyFactory keyFactory() {
        // Each call builds a new factory holding this manager and the format proto class.
        return new KeyFactory(this, ChaCha20Poly1305KeyFormatProto.class);
    }
}
