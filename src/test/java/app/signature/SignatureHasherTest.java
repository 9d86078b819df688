/*
 * Replaces the app's package signatures in the Robolectric package manager with two fixed byte
 * arrays and checks that SignatureHasher returns each certificate's SHA-1 in Base64, in order,
 * joined by a colon.
 */
package app.signature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.mirizo.probemaster.TestHost;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureHasherTest {
    @BeforeClass
    public static void beforeApp() {
        // Runs once before Robolectric creates the Application, so the key store and AES key exist
        // when the app starts.
        TestHost.beforeApp();
    }

    @Test
    public void hashesEachSigningCertificateOfTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] first = {1, 2, 3, 4};
        byte[] second = {9, 8, 7};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Writing into the internal mutable PackageInfo changes what the package manager reports
        // for this package for the rest of the test.
        info.signatures = new Signature[]{new Signature(first), new Signature(second)};

        assertEquals(sha1Line(first) + ":" + sha1Line(second), SignatureHasher.getSignatureHash(app));
    }

    private static String sha1Line(byte[] bytes) throws Exception {
        // Appends a newline after each Base64 digest to match the hasher's per-certificate form;
        // the two results are then joined with a colon, giving hash1 + "\n" + ":" + hash2 + "\n".
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(bytes)) + "\n";
    }
}
