/*
 * Checks StringDecryptor.decryptAes against a local encryptor that uses one 16-byte key as both
 * the AES key and the IV. Each failure case must return an empty string rather than throw.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringDecryptorTest {

    private static final String KEY = "0123456789abcdef";

    /**
     * Mirrors the expected encoding: PKCS5-padded AES-CBC, key bytes reused as the IV, Base64 text
     * out; a 16-character key gives AES-128.
     */
    private static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(key.getBytes("utf-8")));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("utf-8")));
    }

    @Test
    public void decryptsABackendAnswerWithTheKeyAsIv() throws Exception {
        assertEquals("{\"status\":200}", StringDecryptor.decryptAes(encrypt("{\"status\":200}", KEY), KEY));
    }

    @Test
    public void wrongKeyShortKeyOrEmptyInputGiveEmptyString() throws Exception {
        String secret = encrypt("{\"status\":200}", KEY);
        // A different key of the same length must also come back empty.
        assertEquals("", StringDecryptor.decryptAes(secret, "fedcba9876543210"));
        // This key is 12 characters long, which is not a valid AES key length.
        assertEquals("", StringDecryptor.decryptAes(secret, "YOUR_AES_KEY"));
        // Empty input gives empty output.
        assertEquals("", StringDecryptor.decryptAes("", KEY));
    }
}
