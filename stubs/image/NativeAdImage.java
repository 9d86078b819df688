// Stand-in for the Google Mobile Ads SDK's native ad image (not served here): holds a drawable.
package image;

import android.graphics.drawable.Drawable;

public class NativeAdImage {
    public final Drawable drawable;

    public NativeAdImage(Drawable drawable) {
        this.drawable = drawable;
    }
}
