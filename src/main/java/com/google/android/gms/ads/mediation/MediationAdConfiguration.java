/*
 * Base configuration type for mediation ads. Its constructor takes a context, three text values,
 * two bundles, a flag, a location and two integers, and subclasses pass these through it.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class MediationAdConfiguration {
    public MediationAdConfiguration(Context context, String firstText, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String secondText, String thirdText) {
    }
}
