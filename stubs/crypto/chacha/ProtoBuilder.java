// Stand-in for a message builder of an ad SDK's bundled library: the two setters ChaChaKeySetter
// calls.
package crypto.chacha;

public interface ProtoBuilder {
    void setPrimary(Object value);

    void setSecondary(Object value);
}
