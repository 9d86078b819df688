// Stand-in for an ad SDK's generated constants class: the one constant ChaChaKeySetter reads.
package com.google.android.gms.internal.ads;

public final class l111zl {
    public static int lx1xzxllz;
}
