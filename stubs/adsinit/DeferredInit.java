// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package adsinit;

import android.content.Context;

import com.google.android.gms.ads.internal.client.MobileAdsInitManager;

/** The secondary-executor start path: the same initialisation as BackgroundInit. */
public class DeferredInit extends BackgroundInit {
    public DeferredInit(MobileAdsInitManager manager, Context context) {
        super(manager, context);
    }
}
