// Stand-in for an ad SDK's key-material-type enum (the shape of Tink's KeyData.KeyMaterialType).
package com.google.android.gms.internal.ads;

public enum zzgsv {
    UNKNOWN_KEYMATERIAL, SYMMETRIC, ASYMMETRIC_PRIVATE, ASYMMETRIC_PUBLIC, REMOTE
}
