/*
 * Carries the bytes that PemWriter Base64-encodes, plus a subjects list that the constructor
 * always sets to an empty, unmodifiable list.
 */
package app.cert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertificateData implements Certificate {

    public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    public List subjects;
    public byte[] encoded;
    public CertificateData(String advisoryData, byte[] encoded) {
        // Both fields are public and mutable, so subjects stays empty only until a caller
        // reassigns it.
        subjects = Collections.unmodifiableList(EMPTY_LIST);
        this.encoded = encoded;
    }
}
