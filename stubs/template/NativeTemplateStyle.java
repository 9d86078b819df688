// Stand-in for the TitleBar library's style base (not served here): the look that NativeAdStyle supplies.
package template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves: the style that a
 * TitleBar takes its look from (background, back arrow, text sizes and views, paddings). It holds no
 * values itself; the app's NativeAdStyle gives them.
 */
public abstract class NativeTemplateStyle {

    public abstract float getCallToActionTextSize(Context context);

    public abstract float getHeadlineTextSize(Context context);

    public abstract float getBodyTextSize(Context context);

    public abstract int getMarginTop(Context context);

    public abstract int getCornerRadius(Context context);

    public abstract int getPadding(Context context);

    public abstract int getMarginBottom(Context context);

    public abstract int getBorderWidth(Context context);

    public abstract Drawable getBackground(Context context);

    public abstract Drawable getArrowIcon(Context context);

    public abstract Drawable getBadgeIcon(Context context);

    public abstract Drawable getIconDrawable(Context context);

    public abstract TextView createHeadlineView(Context context);

    public abstract TextView createAdvertiserView(Context context);

    public abstract TextView createBodyView(Context context);
}
