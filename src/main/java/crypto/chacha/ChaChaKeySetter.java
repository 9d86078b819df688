package crypto.chacha;

import com.google.android.gms.internal.ads.l111zl;

/**
 * Passes one of the holder's values to the consumed builder; {@code kind} selects which one.
 */
public final class ChaChaKeySetter implements ProtoConsumer {
    public final KeyHolder source;
    public final int kind;

    public ChaChaKeySetter(KeyHolder srcProvider, int kind) {
        if (kind != 1) {
            source = srcProvider;
        } else {
            source = srcProvider;
        }
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        // Only kind 0 selects the primary value; every other kind, not just 1, sets the secondary
        // value.
        if (kind == 0) {
            KeyHolder src = source;
            // The argument must be a ProtoBuilder, or the cast throws ClassCastException.
            ProtoBuilder out = (ProtoBuilder) obj;
            int x = l111zl.lx1xzxllz;
            out.setPrimary(src.primaryValue);
        } else {
            KeyHolder src = source;
            ProtoBuilder out = (ProtoBuilder) obj;
            int x = l111zl.lx1xzxllz;
            out.setSecondary(src.secondaryValue);
        }
    }
}
