// Stand-in for the primitive-factory descriptor of an ad SDK's bundled crypto library: records the
// class and index it was made with; builds no primitive.
package crypto.chacha;

public class KeyFormat {
    public final Class formatClass;
    public final int index;

    public KeyFormat(Class formatClass, int index) {
        this.formatClass = formatClass;
        this.index = index;
    }
}
