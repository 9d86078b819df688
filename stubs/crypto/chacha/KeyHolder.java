// Stand-in for a value holder of an ad SDK's bundled library: the two values ChaChaKeySetter reads.
package crypto.chacha;

public class KeyHolder {
    public Object primaryValue;
    public Object secondaryValue;
}
