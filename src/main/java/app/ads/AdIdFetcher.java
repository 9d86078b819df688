/*
 * Reads the advertising ID from Google Play services and stores it in the shared static
 * DeviceInfo.advertisingId field. It implements Runnable because the lookup blocks, so it belongs
 * on a worker thread rather than the main thread.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class AdIdFetcher implements Runnable {

    public final Context appContext;

    public AdIdFetcher(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
        try {
            // If any of the three lookup failures occurs, the stack trace is printed and
            // advertisingId keeps whatever value it held before.
            DeviceInfo.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }
}
