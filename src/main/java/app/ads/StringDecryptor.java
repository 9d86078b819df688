package app.ads;

import android.os.Build;
import android.text.TextUtils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor {


    /**
     * cipherText is Base64 and key is also the IV, so it must be exactly 16 UTF-8 bytes. An empty
     * cipherText or any failure yields an empty string.
     */
    public static String decryptAes(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec((key).getBytes("utf-8"),
                    "AES");

            SecretKeySpec skey = new SecretKeySpec(skeySpec.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The key bytes double as the IV
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("utf-8"));

            cipher.init(Cipher.DECRYPT_MODE, skey, iv);


            byte[] encrypt;

            // java.util.Base64 exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encrypt = cipher.doFinal(Base64.getDecoder().decode(cipherText));
            } else {
                encrypt = cipher.doFinal(android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT));

            }

            return new String(encrypt, "utf-8");
        } catch (Exception e) {
            return "";
        }

    }
}
