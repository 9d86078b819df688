/*
 * Checks that tapping the auto-connect row flips its icon and that a newly built screen reads the
 * same state back from prefs.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import app.ads.core.PrefsUtil;

import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeSettingActivityTest {

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    /**
     * Returns the drawable resource the image was created from, read through Robolectric's shadow.
     */
    private static int icon(ProbeSettingActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchFlipsAndStaysFlippedWhenTheScreenOpensAgain() {
        // Starting from false makes the first state known, whatever earlier tests stored.
        PrefsUtil.putValue(ConstantUtils.SP_AUTO_CONNECT_KEY, false);
        ProbeSettingActivity screen = Robolectric.buildActivity(ProbeSettingActivity.class).setup().get();
        assertEquals(R.mipmap.not_selected, icon(screen, R.id.probe_setting_connect_img));
        screen.findViewById(R.id.probe_setting_connect).performClick();
        assertEquals(R.mipmap.menu_open, icon(screen, R.id.probe_setting_connect_img));

        // A second screen shows the stored auto-connect value. The notify switch, never touched,
        // keeps not_selected.
        ProbeSettingActivity again = Robolectric.buildActivity(ProbeSettingActivity.class).setup().get();
        assertEquals(R.mipmap.menu_open, icon(again, R.id.probe_setting_connect_img));
        assertEquals(R.mipmap.not_selected, icon(again, R.id.probe_setting_notify_img));
    }
}
