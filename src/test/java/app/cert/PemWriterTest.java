/*
 * Writes a 100-byte DER array through PemWriter and checks the PEM framing: header line, Base64
 * body wrapped at 64 columns, footer, each line ended by the platform line separator.
 */
package app.cert;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Base64;

import org.junit.Test;

public class PemWriterTest {
    @Test
    public void writesHeaderBase64BodyIn64ColumnsAndFooter() throws Exception {
        byte[] der = new byte[100];
        for (int i = 0; i < der.length; i++) {
            // i * 7 cast to a byte gives varied content, so a wrongly sliced line would change the
            // text.
            der[i] = (byte) (i * 7);
        }
        StringWriter out = new StringWriter();
        PemWriter writer = new PemWriter(out);
        writer.writeCertificate(new CertificateData("advisory", der));
        writer.flush();

        String body = Base64.getEncoder().encodeToString(der);
        String nl = System.lineSeparator();
        // 100 bytes encode to ceil(100 / 3) * 4 = 136 characters, which wrap into lines of 64, 64
        // and 8.
        assertEquals(136, body.length());
        assertEquals("-----BEGIN CERTIFICATE-----" + nl
                + body.substring(0, 64) + nl
                + body.substring(64, 128) + nl
                + body.substring(128) + nl
                + "-----END CERTIFICATE-----" + nl, out.toString());
    }
}
