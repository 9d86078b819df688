/*
 * Tests the daily show caps. A slot's cap blocks only that slot and stops counting once the stored
 * day differs from today. The app-wide cap blocks every slot once it is reached.
 */
package app.ads.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirizo.probemaster.TestHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestData;

/** Daily show caps per slot and for the whole app, kept in preferences by ProbeAdShowManager. */
@RunWith(RobolectricTestRunner.class)
public class ProbeAdShowManagerTest {

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    /**
     * Runs before each test: app caps of 100, slot 0 with a show cap of 5 and slot 1 with a cap of
     * 2.
     */
    @Before
    public void slots() {
        AdTestData.appCaps(100, 100);
        AdTestData.slot("0", "unit-0", 5, 5);
        AdTestData.slot("1", "unit-1", 2, 5);
    }

    @Test
    public void slotShowCapBlocksTheNextShowUntilANewDay() {
        ProbeAdShowManager manager = ProbeAdShowManager.getInstance();
        // Slot 1 starts at zero shows, below its cap of 2.
        assertTrue(manager.isShowAdAndAddShowOrClickNum("1"));
        manager.setFillTheDayShowNum("1");
        manager.setFillTheDayShowNum("1");
        // Two recorded shows bring slot 1 to 2 of 2, so the check now answers false.
        assertFalse(manager.isShowAdAndAddShowOrClickNum("1"));
        assertTrue("another slot keeps its own count", manager.isShowAdAndAddShowOrClickNum("0"));

        // Counts stored under an earlier day do not count today.
        PrefsUtil.putValue("1show", "{\"2000011\":2}");
        // With its counts filed under a day key that is not today's, slot 1 is open again.
        assertTrue(manager.isShowAdAndAddShowOrClickNum("1"));
    }

    @Test
    public void appWideShowCapBlocksEverySlot() {
        // An app cap of 1 show: after one show on slot 0, slot 1 is refused even though its own
        // count is 0.
        AdTestData.appCaps(1, 100);
        ProbeAdShowManager manager = ProbeAdShowManager.getInstance();
        assertTrue(manager.isShowAdAndAddShowOrClickNum("0"));
        manager.setFillTheDayShowNum("0");
        assertFalse(manager.isShowAdAndAddShowOrClickNum("1"));
    }
}
