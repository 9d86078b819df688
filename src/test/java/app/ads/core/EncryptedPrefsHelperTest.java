/*
 * Round-trips a value through EncryptedPrefsHelper with a keystore provider installed, and checks
 * that the preferences file does not hold the value in readable form.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import keystore.AndroidKeyStoreProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptedPrefsHelperTest {

    @BeforeClass
    public static void installKeyStore() {
        // Installs the keystore provider once for the class, before any helper call needs a key.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void storedStringReadsBackAndIsNotKeptInPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedPrefsHelper.putEncryptedString(context, "sp_aes_key", "0123456789abcdef");
        assertEquals("0123456789abcdef", EncryptedPrefsHelper.getEncryptedString(context, "sp_aes_key"));
        // A key that was never written reads back as the empty string, not null.
        assertEquals("", EncryptedPrefsHelper.getEncryptedString(context, "missing"));
        // getAll().toString lists both the names and the values in the file, so the plain value
        // must appear in neither.
        String raw = context.getSharedPreferences("probe_master_aes_key", Context.MODE_PRIVATE).getAll().toString();
        assertEquals(false, raw.contains("0123456789abcdef"));
    }
}
