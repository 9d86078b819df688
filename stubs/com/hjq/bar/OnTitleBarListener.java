// Stand-in for the TitleBar library (com.hjq.bar, not served here): back arrow, title and right slot.
package com.hjq.bar;

import android.view.View;

/**
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves: the callback that
 * a TitleBar reports its left (back arrow), title and right clicks to.
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
