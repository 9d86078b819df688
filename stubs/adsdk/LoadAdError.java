// Stand-in for the Google Mobile Ads SDK's load error (not served here): the error a failed load reports.
package adsdk;

public class LoadAdError extends AdLoadError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
