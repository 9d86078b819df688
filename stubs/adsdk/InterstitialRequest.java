// Stand-in for the Google Mobile Ads SDK's ad request (not served here): carries nothing, the
// stand-in loads the same ad for every request.
package adsdk;

public class InterstitialRequest {
    public final InterstitialRequestListener listener;

    public InterstitialRequest(InterstitialRequestListener listener) {
        this.listener = listener;
    }

    public static class InterstitialRequestListener {
    }
}
