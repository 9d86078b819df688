package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * Base of every screen. onCreate runs initFlow: initActivity (layout, title bar, immersion bar), then
 * initData and initListener. The TitleBar found in the layout reports its clicks here.
 */
public abstract class TitleBarActivity extends AppCompatActivity implements OnTitleBarListener {

    public TitleBar titleBar;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFlow runs after super.onCreate, so subclasses override the init steps rather than
        // onCreate.
        initFlow();
    }

    public void initFlow() {
        // initData and initListener run after the content view and titleBar exist, so they can
        // look up views.
        initActivity();
        initData();
        initListener();
    }

    public void initActivity() {
        setContentView(getLayoutId());
        // Depth-first search from the content root. The first TitleBar found wins, and titleBar
        // stays null when the layout has none.
        titleBar = findTitleBar(findViewById(android.R.id.content));
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
            titleBar.setTitle(getTitle());
        }
        // Runs after titleBar is set, because createImmersionBar attaches the title bar only when
        // it is non-null.
        createImmersionBar().init();
    }

    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The status bar over the screen: transparent, dark text, content below the title bar. */
    public ImmersionBar createImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true);
        if (titleBar != null) {
            bar.titleBar(titleBar);
        }
        return bar;
    }

    /** Splash screens (GuideActivity, HotActivity) answer true: the warm start opens none over them. */
    public boolean isGuidePage() {
        return false;
    }

    public void startTargetActivity(Class<?> target, Activity from) {
        from.startActivity(new Intent(from, target));
    }

    public void startIntent(Intent intent, Activity from) {
        from.startActivity(intent);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the bar in step with later setTitle calls. Before initActivity titleBar is null,
        // so the change only reaches the window title.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The left button of every title bar acts as Back.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
