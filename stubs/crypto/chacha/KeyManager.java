// Stand-in for the key-manager base type of an ad SDK's bundled crypto library (the shape of
// Tink's KeyTypeManager): holds the key class and primitive format a manager was made with and
// declares the members ChaCha20Poly1305KeyManager overrides. Registers nothing, makes no primitive.
package crypto.chacha;

import com.google.android.gms.internal.ads.zzgsv;
import com.google.android.gms.internal.ads.zzgwv;

import java.security.GeneralSecurityException;

public abstract class KeyManager {
    public final Class keyClass;
    public final KeyFormat[] formats;

    public KeyManager(Class keyClass, KeyFormat... formats) {
        this.keyClass = keyClass;
        this.formats = formats;
    }

    public abstract zzgsv getKeyType();

    public abstract String getTypeUrl();

    public abstract Key parseKey(zzgwv serialized);

    public abstract void validateKey(Key key) throws GeneralSecurityException;

    public abstract BaseKeyFactory keyFactory();
}
