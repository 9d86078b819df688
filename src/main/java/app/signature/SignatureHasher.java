/*
 * Builds a colon-separated string of per-signature SHA-1 digests, each Base64-encoded, for the
 * signatures of the calling app's own package. The lookup is done through the package manager. A
 * failed lookup or an unavailable digest algorithm yields an empty string.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;

public final class SignatureHasher {
    public static final String getSignatureHash(Context context) {
        try {
            Signature[] signatureArgs = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            StringBuilder sb = new StringBuilder();
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            Intrinsics.checkNotNullExpressionValue(signatureArgs, "signatures");
            for (Signature signature : signatureArgs) {
                // The digest is reused across iterations; digest() resets it, so each signature is
                // hashed on its own rather than chained.
                sha.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends with a newline, so two signatures
                // give "h1\n:h2\n" once the final colon is trimmed.
                sb.append(Base64.encodeToString(sha.digest(), 0));
                sb.append(":");
            }
            // Drops the trailing colon; with no signatures the builder stays empty and "" is
            // returned.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
            return sb2;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Failure returns the same empty string as having no signatures, so callers cannot
            // tell the two apart.
            return "";
        }
    }
}
