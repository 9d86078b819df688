/*
 * Banner-specific mediation ad configuration built on the base configuration. Its constructor also
 * takes a load callback and passes every other argument, in the same order, to the base
 * constructor.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import ads.AdLoadCallback;

@ParametersAreNonnullByDefault
public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    public MediationBannerAdConfiguration(Context context, String firstText, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String secondText, AdLoadCallback callback, String thirdText) {
        super(context, firstText, bundle, extras, flag, location, firstValue, secondValue, secondText, thirdText);
    }
}
