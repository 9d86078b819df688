/*
 * Drives WebViewActivity under Robolectric from an intent carrying a title and a URL. It checks
 * that the title bar shows the title and the WebView loads the URL, and that the back key steps
 * back through the page history. It also checks that the title bar's arrow finishes the screen and
 * that tearing the activity down destroys the WebView.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Test
    public void showsTheTitleLoadsTheUrlAndBackGoesBackInThePageHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(ConstantUtils.PROBE_URL_TITLE_KEY, "Help")
                .putExtra(ConstantUtils.PROBE_URL_KEY, "https://menuapp.example/Help.html");
        // setup() runs the activity through create, start and resume, so the views and the first
        // load exist before the asserts.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity web = screen.get();
        assertEquals("Help", web.titleBar.getTitle().toString());
        WebView page = web.findViewById(R.id.wv_probe_view);
        assertEquals("https://menuapp.example/Help.html", shadowOf(page).getLastLoadedUrl());

        // A link on the page leads on to a second page.
        shadowOf(page).pushEntryToHistory("https://menuapp.example/Help.html");
        // Two entries are pushed, Help then Privacy, so the history has a page to go back to;
        // goBack then lands on Help again.
        shadowOf(page).pushEntryToHistory("https://menuapp.example/Privacy.html");
        // A true return means the activity handled the back key itself.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("https://menuapp.example/Help.html", page.getUrl());

        // The title bar's arrow closes the screen.
        web.titleBar.getChildAt(0).performClick();
        // The arrow is taken to be child 0 of the title bar, so reordering its children would make
        // this click miss.
        assertTrue(web.isFinishing());
        // The controller follows the lifecycle order, pause and stop before destroy; destroy is
        // what the WebView check below depends on.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
