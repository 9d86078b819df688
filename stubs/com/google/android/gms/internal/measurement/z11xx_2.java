// Stand-in for an analytics SDK's internal class whose static field ProbeAdShowManager reads to get
// the class initialized; holds one object and does nothing else.
package com.google.android.gms.internal.measurement;

public final class z11xx_2 {
    public static final Object lxlzl11 = new Object();
}
