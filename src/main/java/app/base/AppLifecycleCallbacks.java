package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.ads.core.PrefsUtil;

import com.mirizo.probemaster.ui.activity.HotActivity;
import com.mirizo.probemaster.utils.ConstantUtils;

/**
 * Warm start: when the app comes back to the foreground after all its screens were stopped, marks
 * SP_PROBE_REPORT_HOT_START (MainActivity.onResume reads it, HotActivity clears it) and opens
 * HotActivity over the returning screen, unless that screen is a guide page itself.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities between start and stop; it reaches 0 only when every screen is stopped.
     */
    private int startedCount;
    private boolean inBackground;

    /**
     * The application argument is neither stored nor used.
     */
    public AppLifecycleCallbacks(Application application) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Needs a first start after a real background stop, so a cold launch, where inBackground
        // is still false, never opens HotActivity.
        if (startedCount == 1 && inBackground) {
            inBackground = false;
            // inBackground is already cleared, so returning to a guide page uses up the warm start
            // without opening HotActivity.
            if (activity instanceof TitleBarActivity && ((TitleBarActivity) activity).isGuidePage()) {
                return;
            }
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_HOT_START, true);
            activity.startActivity(new Intent(activity, HotActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A stop caused by rotation or another configuration change does not count as going to the
        // background.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
