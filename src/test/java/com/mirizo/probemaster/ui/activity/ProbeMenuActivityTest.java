/*
 * Checks that every entry of the menu screen starts the right screen with the right extras. The
 * menu is opened with node 1001 in its intent. Each click is read back from Robolectric's record
 * of started activities, one intent per click, in click order.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeMenuActivityTest {

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Only strNo is set, which is enough to follow the node into the server-list intent.
        ProbeNodesBean node = new Gson().fromJson("{\"strNo\":\"1001\"}", ProbeNodesBean.class);
        ProbeMenuActivity menu = Robolectric.buildActivity(ProbeMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProbeMenuActivity.class)
                        .putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, node)).setup().get();
        // Row i of pages holds the expected url and title for ids[i]. All four of these entries
        // open WebViewActivity.
        String[][] pages = {
                {"https://menuapp.example/Privacy.html", "Privacy Policy"},
                {"https://menuapp.example/Service.html", "Terms of Service"},
                {"https://menuapp.example/Help.html", "Help"},
                {"https://menuapp.example", "Official website"}};
        int[] ids = {R.id.probe_menu_privacy, R.id.probe_menu_terms, R.id.probe_menu_help, R.id.probe_menu_official};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes the oldest unread intent, so each click's intent is
            // consumed before the next click.
            Intent web = shadowOf(menu).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i][0], web.getStringExtra(ConstantUtils.PROBE_URL_KEY));
            assertEquals(pages[i][1], web.getStringExtra(ConstantUtils.PROBE_URL_TITLE_KEY));
        }
        menu.findViewById(R.id.probe_menu_settings).performClick();
        assertEquals(ProbeSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The speed-test entry opens the server list with extra 1023, passes the same node on, and
        // closes the menu.
        menu.findViewById(R.id.probe_menu_speed_test).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProbeServerListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1023, list.getIntExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_SPEED_TEST_KEY, 0));
        assertEquals("1001", ((ProbeNodesBean) list.getSerializableExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY)).getStrNo());
        assertTrue(menu.isFinishing());
    }
}
