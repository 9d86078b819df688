/*
 * A WebView that paints over its corners in a fixed colour after its content is drawn, so the
 * content appears inside a rounded rectangle. onSizeChanged records the view size and a 15dp
 * radius in pixels, and onDraw uses these values on every frame. Before the first size change all
 * three values are zero.
 */
package com.mirizo.probemaster.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.yana.probemaster.R;

public class ProbeRoundedWebView extends WebView {
    public int cornerRadius;
    public int width;
    public int height;
    public Context context;


    public ProbeRoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // Inverse winding fills everything outside the rounded rectangle, which is the four corner
        // areas.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        float f = (float) cornerRadius;
        // The rectangle is offset by the vertical scroll position, so the mask stays on the
        // visible area while the content scrolls.
        path.addRoundRect(new RectF(0.0f, (float) getScrollY(), (float) width, (float) (getScrollY() + height)), new float[]{f, f, f, f, f, f, f, f}, Path.Direction.CW);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white8));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // SRC_ATOP paints only where the WebView already drew pixels and keeps their alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Converts dp to pixels with rounding. At density 2.0, 30 + 0.5 truncates to 30; at
        // density 1.5, 22.5 + 0.5 gives 23.
        cornerRadius = (int) ((context.getResources().getDisplayMetrics().density * 15.0f) + 0.5f);
    }
}
