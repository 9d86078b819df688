// Stand-in for a one-method consumer type of an ad SDK's bundled library (ChaChaKeySetter
// implements it).
package crypto.chacha;

public interface ProtoConsumer {
    void accept(Object obj);
}
