/*
 * Writes a certificate as PEM text onto a buffered writer. The output is the BEGIN line, then
 * optional subject lines followed by a blank line, then the Base64 body in chunks of at most 64
 * characters, then the END line. Output passes through BufferedWriter, so the caller must flush or
 * close the writer before the text reaches the underlying Writer.
 */
package app.cert;

import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Objects;

public class PemWriter extends BufferedWriter {
    private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";
    public char[] lineBuffer = new char[64];

    public PemWriter(Writer out) {
        super(out);
    }

    public void writeCertificate(Certificate cert) throws IOException {
        // Any Certificate that is not a CertificateData makes this cast throw ClassCastException.
        CertificateData certificate = (CertificateData) cert;
        write(BEGIN_CERTIFICATE);
        newLine();
        // The subject block and its blank line are skipped when the list is empty, which is how
        // the CertificateData constructor leaves it.
        if (!certificate.subjects.isEmpty()) {
            for (DistinguishedName name : (List<DistinguishedName>) certificate.subjects) {
                Objects.requireNonNull(name);
                write((String) null);
                write(": ");
                write((String) null);
                newLine();
            }
            newLine();
        }
        byte[] encoded = Base64.encode(certificate.encoded);
        int index = 0;
        while (index < encoded.length) {
            int i = 0;
            // Copies up to 64 Base64 characters per line; for example, 100 encoded bytes give
            // lines of 64 and 36 characters.
            while (i != this.lineBuffer.length && index + i < encoded.length) {
                this.lineBuffer[i] = (char) encoded[index + i];
                i++;
            }
            write(this.lineBuffer, 0, i);
            newLine();
            // Advances by the full buffer length, so the final short line pushes index past the
            // end and ends the loop.
            index += this.lineBuffer.length;
        }
        write(END_CERTIFICATE);
        newLine();
    }
}
