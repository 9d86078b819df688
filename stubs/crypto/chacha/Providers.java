// Stand-in for a provider table of an ad SDK's bundled library: Indexed is a KeyConstants that
// remembers its index and does nothing else.
package crypto.chacha;

public final class Providers {
    public static final class Indexed implements KeyConstants {
        public final int index;

        public Indexed(int index) {
            this.index = index;
        }
    }
}
