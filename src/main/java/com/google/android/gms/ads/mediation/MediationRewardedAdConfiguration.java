/*
 * Rewarded form of the mediation ad configuration: one constructor and nothing else.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Adds nothing; all ten arguments go unchanged to the MediationAdConfiguration constructor.
 */
@ParametersAreNonnullByDefault
public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
    /**
     * Parameters are non-null by default under the class annotation, which documents this rather
     * than checking it.
     */
    public MediationRewardedAdConfiguration(Context context, String firstText, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String secondText, String thirdText) {
        // Matching the superclass order matters: with repeated String, Bundle and int types, a
        // wrong order still compiles.
        super(context, firstText, bundle, extras, flag, location, firstValue, secondValue, secondText, thirdText);
    }
}
