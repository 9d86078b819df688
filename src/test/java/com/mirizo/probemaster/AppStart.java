package com.mirizo.probemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.yana.probemaster.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (not a test: surefire runs it only when named, -Dtest=AppStart). Runs the app
 * under Robolectric as a device would, against the backend stand-in, and prints each screen it
 * reaches with its visible texts: a first launch (splash, privacy, accept, home), then a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Test
    public void start() throws Exception {
        // Must follow beforeApp. The backend is stopped at the end, but not if a step throws.
        BackendServer backend = TestHost.startBackend();
        // The launcher intent from the manifest, so the start enters through the same screen as on
        // a device.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("== first launch");
        // On the first launch, the splash's next screen is privacy.
        Activity privacy = show(shadowOf(splash(launcher)).getNextStartedActivity());
        System.out.println("(tap accept)");
        // Accepting privacy is stored in prefs, so the second splash goes past it.
        privacy.findViewById(R.id.privacy_policy_btn).performClick();
        show(shadowOf(privacy).getNextStartedActivity());
        System.out.println("== second launch");
        // Same prefs and same test, so this launch sees privacy already accepted.
        show(shadowOf(splash(launcher)).getNextStartedActivity());
        backend.stop();
    }

    private static Activity splash(Intent launcher) throws Exception {
        Activity splash = show(launcher);
        // Ten seconds of looper time for the splash's fetches, pings and timers before its next
        // screen is read.
        TestHost.run(10000);
        return splash;
    }

    /** Starts the screen the intent names, lets it settle and prints it. */
    private static Activity show(Intent intent) throws Exception {
        // Fails if the intent names no component or a class that is not an Activity.
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        TestHost.run(1000);
        StringBuilder line = new StringBuilder(screenClass.getSimpleName() + ":");
        texts(screen.getWindow().getDecorView(), line);
        System.out.println(line);
        return screen;
    }

    /**
     * Depth-first in layout order. Hidden groups are skipped along with all their children.
     */
    private static void texts(View view, StringBuilder line) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
