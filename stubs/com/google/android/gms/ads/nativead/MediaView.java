// Stand-in for the Google Mobile Ads SDK's MediaView (not served here): an ImageView that shows the
// native ad's media drawable.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The SDK's MediaView takes MediaContent here, not a Drawable.
     */
    public void setMediaContent(Drawable mediaContent) {
        setImageDrawable(mediaContent);
    }
}
