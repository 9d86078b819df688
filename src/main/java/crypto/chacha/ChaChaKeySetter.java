package crypto.chacha;

/**
 * Passes one of the holder's values to the consumed builder; {@code kind} selects which one.
 */
public final class ChaChaKeySetter implements ProtoConsumer {
    public final KeyHolder source;
    public final int kind;

    public ChaChaKeySetter(KeyHolder srcProvider, int kind) {
        source = srcProvider;
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        // Only kind 0 selects the primary value; every other kind, not just 1, sets the secondary
        // value.
        if (kind == 0) {
            // The argument must be a ProtoBuilder, or the cast throws ClassCastException.
            ProtoBuilder out = (ProtoBuilder) obj;
            out.setPrimary(source.primaryValue);
        } else {
            ProtoBuilder out = (ProtoBuilder) obj;
            out.setSecondary(source.secondaryValue);
        }
    }
}
