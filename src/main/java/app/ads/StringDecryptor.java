package app.ads;

import android.os.Build;
import android.text.TextUtils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor {


    /**
     * secret is the Base64 ciphertext and input is the key. Since input is also the IV, it must be
     * exactly 16 UTF-8 bytes. An empty secret or any failure yields an empty string.
     */
    public static String decryptAes(String secret, String input) {
        if (TextUtils.isEmpty(secret)) {
            return "";
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec((input).getBytes("utf-8"),
                    "AES");

            SecretKeySpec skey = new SecretKeySpec(skeySpec.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The key bytes double as the IV
            IvParameterSpec iv = new IvParameterSpec(input.getBytes("utf-8"));

            cipher.init(Cipher.DECRYPT_MODE, skey, iv);


            byte[] encrypt;

            byte[] test = new byte[0];

            // java.util.Base64 exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encrypt = cipher.doFinal(Base64.getDecoder().decode(secret));
            } else {
                encrypt = cipher.doFinal(android.util.Base64.decode(secret, android.util.Base64.DEFAULT));

            }

            return new String(encrypt, "utf-8");
        } catch (Exception e) {
            return "";
        }

    }
}
