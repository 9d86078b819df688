/*
 * Declares only the failure side of a mediated ad load.
 */
package com.google.android.gms.ads.mediation;

import javax.annotation.ParametersAreNonnullByDefault;

import ads.AdLoadError;

/**
 * Implementations receive an AdLoadError through onFailure.
 */
@ParametersAreNonnullByDefault
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    /**
     * Gets the error that explains why the load failed; by the class annotation it is non-null.
     */
    void onFailure(AdLoadError adError);
}
