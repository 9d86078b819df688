/*
 * Checks the TitleBarActivity base under Robolectric through Screen, a minimal subclass that
 * supplies a platform list-item layout and records which hooks run. The first test drives only
 * create and expects the layout to be in place before initData runs, followed by initListener. The
 * second drives the full lifecycle and checks the two start helpers and the left-click handler.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TitleBarActivityTest {

    public static class Screen extends TitleBarActivity {
        /**
         * Ordered log of hook calls; the first test compares its toString form, so both the
         * entries and their order matter.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initData() {
            // text1 is found only if the base class set the layout from getLayoutId before calling
            // initData, so "initData:true" proves that order.
            TextView text = findViewById(android.R.id.text1);
            calls.add("initData:" + (text != null));
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }
    }

    @Test
    public void onCreateSetsTheLayoutThenRunsInitDataAndInitListener() {
        // create() alone is driven, so both hooks are expected to run during onCreate rather than
        // in a later lifecycle step.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        assertEquals("[initData:true, initListener]", screen.calls.toString());
    }

    @Test
    public void startHelpersOpenTheNextScreenAndLeftClickGoesBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Each started intent is queued on the shadow and getNextStartedActivity pops them in
        // order, so each assert reads the intent of the call just before it.
        screen.startTargetActivity(Activity.class, screen);
        assertEquals(Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.startIntent(new Intent("probe.test"), screen);
        assertEquals("probe.test", shadowOf(screen).getNextStartedActivity().getAction());
        // A null view is passed; the handler is expected only to finish the screen, which
        // isFinishing then reports.
        screen.onLeftClick(null);
        assertTrue(screen.isFinishing());
    }
}
