// Stand-in for an analytics SDK's internal class whose static field ProbeAdShowManager reads to get
// the class initialized; holds one object and does nothing else.
package com.google.android.gms.internal.measurement;

public final class MeasurementInit {
    public static final Object MARKER = new Object();
}
