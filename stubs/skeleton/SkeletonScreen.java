/*
 * Stand-in for the Skeleton screen library (not served by a package registry): while content
 * loads, show() puts a placeholder layout in the place of a view inside its parent, and hide()
 * puts the view back. It draws no shimmer: duration, shimmer and angle are kept but not used.
 */
package skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public class SkeletonScreen {

    public static class Builder {
        private final View view;
        public int layoutId;
        public int duration;
        public boolean shimmer;
        public int angle;

        public Builder(View view) {
            this.view = view;
        }

        public SkeletonScreen show() {
            SkeletonScreen screen = new SkeletonScreen(view, layoutId);
            screen.show();
            return screen;
        }
    }

    /** The screen shown on each view, so that a second show() first puts the view back. */
    private static final WeakHashMap<View, SkeletonScreen> shown = new WeakHashMap<>();

    private final View view;
    private final int layoutId;
    private View placeholder;

    private SkeletonScreen(View view, int layoutId) {
        this.view = view;
        this.layoutId = layoutId;
    }

    private void show() {
        SkeletonScreen previous = shown.get(view);
        if (previous != null) {
            previous.hide();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        placeholder = LayoutInflater.from(view.getContext()).inflate(layoutId, parent, false);
        int index = parent.indexOfChild(view);
        parent.removeViewAt(index);
        parent.addView(placeholder, index, view.getLayoutParams());
        shown.put(view, this);
    }

    public void hide() {
        ViewGroup parent = placeholder == null ? null : (ViewGroup) placeholder.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(placeholder);
            parent.removeViewAt(index);
            parent.addView(view, index, view.getLayoutParams());
        }
        placeholder = null;
        shown.remove(view, this);
    }
}
