/*
 * Native form of the mediation ad configuration, built through one constructor.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import chacha.ChachaParams;

/**
 * Passes the ten shared arguments, in their order, to the MediationAdConfiguration constructor.
 */
@ParametersAreNonnullByDefault
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    /**
     * The class annotation makes every parameter non-null by default, so a caller is expected to
     * pass all eleven.
     */
    public MediationNativeAdConfiguration(Context context, String firstText, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String secondText, String thirdText, ChachaParams chachaParams) {
        // The ten values keep the superclass order; neighbouring same-typed parameters mean a swap
        // would compile and silently mix them.
        super(context, firstText, bundle, extras, flag, location, firstValue, secondValue, secondText, thirdText);
    }
}
