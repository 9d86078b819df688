/*
 * Reads and writes string values in an encrypted SharedPreferences file, building it through
 * EncryptedSharedPreferences.create on each access; if creation fails, reads return an empty
 * string and writes are skipped.
 */
package app.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedPrefsHelper {

    public static String getEncryptedString(Context context, String key) {
        if(getEncryptedPrefs(context) == null){
            return "";
        }else{
            // The preferences are created a second time here; a missing key also yields an empty
            // string, so callers cannot tell it from a creation failure.
            return getEncryptedPrefs(context).getString(key, "");
        }
    }

    @SuppressLint("CommitPrefEdits")
    public static void putEncryptedString(Context context, String key, String value) {
        if(getEncryptedPrefs(context) == null){
            return;
        }
        // Creation is attempted again for the editor after the null check above passed.
        SharedPreferences.Editor editor = getEncryptedPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static SharedPreferences getEncryptedPrefs(Context context) {
        try {
            return EncryptedSharedPreferences.create(
                    "probe_master_aes_key",
                    "masterKeyAlias",
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            // Key setup or file errors are only printed; the null returned below must be checked
            // by every caller, as the two helpers above do.
            e.printStackTrace();
        }
        return null;
    }
}
