// Stand-in for the Google Mobile Ads SDK's paid event listener (not served here).
package adsdk;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
