// Stand-in for the Google Mobile Ads SDK's ad error (not served here): a code and a message.
package adsdk;

public class AdLoadError {
    public final int code;
    public final String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
