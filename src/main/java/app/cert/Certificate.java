/*
 * Marker interface with no members; PemWriter casts each instance it receives to CertificateData.
 */
package app.cert;

public interface Certificate {
}
