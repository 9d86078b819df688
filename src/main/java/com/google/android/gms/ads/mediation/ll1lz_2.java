package com.google.android.gms.ads.mediation;

import javax.annotation.ParametersAreNonnullByDefault;

import ads.AdLoadError;

/**
 * Implementations receive an AdLoadError through lxl1lzx.
 */
@ParametersAreNonnullByDefault
public interface ll1lz_2<MediationAdT, MediationAdCallbackT> {
    void lxl1lzx(AdLoadError adError);
}
