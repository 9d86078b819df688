/*
 * Supplies the native ad template with its look: sizes, margins and padding from dimension
 * resources, a white background, a left-arrow icon and fresh AppCompatTextView instances for the
 * text fields, with no badge or icon drawable.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yana.probemaster.R;

import template.NativeTemplateStyle;

public final  class NativeAdStyle extends NativeTemplateStyle {
    @Override
    public float getCallToActionTextSize(Context context) {
        // getDimension returns a float in pixels already scaled for the display, used here
        // unrounded as a text size.
        return context.getResources().getDimension(R.dimen.sp_12);
    }

    @Override
    public int getMarginTop(Context context) {
        // The int cast truncates; for example 14dp on a 2.75 density screen is 38.5px and becomes
        // 38.
        return (int) context.getResources().getDimension(R.dimen.dp_14);
    }
    @Override
    public int getCornerRadius(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_2);
    }
    @Override
    public int getPadding(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_12);
    }
    @Override
    public int getMarginBottom(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_2);
    }
    @Override
    public int getBorderWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_2);
    }

    @Override
    public Drawable getBackground(Context context) {
        // The white color resource is resolved and wrapped in a new solid ColorDrawable on each
        // call.
        int backgroundColor = ContextCompat.getColor(context, R.color.white);
        return new ColorDrawable(backgroundColor);
    }

    @Override
    public Drawable getArrowIcon(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.arrows_left_ic);
    }

    @Override
    public Drawable getBadgeIcon(Context context) {
        // Returns null, so no badge drawable is supplied.
        return null;
    }

    @Nullable
    @Override
    public Drawable getIconDrawable(@Nullable final Context context) {
        // Returns null for the icon whatever context is passed, including null.
        return null;
    }

    @Override
    public TextView createHeadlineView(Context context) {
        // Built with no XML attributes, so the view starts with default styling; a new view is
        // made on each call.
        AppCompatTextView headlineView = new AppCompatTextView(context,null);
        return headlineView;
    }

    @Override
    public TextView createAdvertiserView(Context context) {
        AppCompatTextView advertiserView = new AppCompatTextView(context,null);
        return advertiserView;
    }

    @Override
    public TextView createBodyView(Context context) {
        AppCompatTextView bodyView = new AppCompatTextView(context,null);
        return bodyView;
    }

    @Override
    public float getHeadlineTextSize(Context context) {
        // Headline text is 15sp, against 12sp for body and call-to-action.
        return context.getResources().getDimension(R.dimen.sp_15);
    }

    @Override
    public float getBodyTextSize(Context context) {
        return context.getResources().getDimension(R.dimen.sp_12);
    }

}
