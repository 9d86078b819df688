// Stand-in for the TitleBar library (com.hjq.bar, not served here): back arrow, title and right slot.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import template.NativeTemplateStyle;

/**
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves. A title bar view:
 * a back arrow on the left, the title in the middle and an empty right slot, each reporting its
 * clicks to the OnTitleBarListener. Its look (background, arrow, text sizes, paddings) comes from
 * the default style set once with setDefaultStyle; without one it shows plain text views. It has no
 * XML attributes, menus or theming of the real library.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static NativeTemplateStyle defaultStyle;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public static void setDefaultStyle(NativeTemplateStyle style) {
        defaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        NativeTemplateStyle style = defaultStyle;
        leftView = style != null ? style.createAdvertiserView(context) : new TextView(context);
        titleView = style != null ? style.createHeadlineView(context) : new TextView(context);
        rightView = style != null ? style.createBodyView(context) : new TextView(context);
        if (style != null) {
            setBackground(style.getBackground(context));
            leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(style.getArrowIcon(context), null, null, null);
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getHeadlineTextSize(context));
            leftView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getBodyTextSize(context));
            rightView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getBodyTextSize(context));
            int padding = style.getPadding(context);
            setPadding(padding, style.getMarginTop(context), padding, style.getMarginBottom(context));
        }
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        } else {
            listener.onRightClick(v);
        }
    }
}
