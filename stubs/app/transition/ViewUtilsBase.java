// Stand-in for androidx.transition's ViewUtilsBase, which androidx.transition 1.4.1 has under this
// name but keeps package-private: declares the view calls that ViewUtilsApi29 implements, with no
// fallback of its own for older API levels.
package app.transition;

import android.graphics.Matrix;
import android.view.View;

public abstract class ViewUtilsBase {
    public abstract void setTransitionAlpha(View view, float alpha);

    public abstract float getTransitionAlpha(View view);

    public abstract void setTransitionVisibility(View view, int visibility);

    public abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);

    public abstract void transformMatrixToGlobal(View view, Matrix matrix);

    public abstract void transformMatrixToLocal(View view, Matrix matrix);
}
