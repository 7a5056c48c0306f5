/*
 * Checks OffersManager and OffersBrowserConfig under Robolectric. One test sets each value, reads
 * it back, and flips the booleans to show both states come through the getters. The other checks
 * that showOffersWall registers a non-null listener with ActivityListenerHub and that onAppExit
 * removes it.
 */
package awty.enr.pweu.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import awty.enr.pweu.listener.ActivityListenerHub;
import awty.enr.pweu.listener.Interface_ActivityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    /**
     * Both objects come from getInstance, so the same instances and their state may carry between
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsComeBackThroughGetters() {
        OffersManager offers = OffersManager.getInstance(context);
        offers.setCustomUserId("user-42");
        offers.setUsingServerCallBack(true);
        assertEquals("user-42", offers.getCustomUserId());
        assertTrue(offers.isUsingServerCallBack());
        offers.setUsingServerCallBack(false);
        assertFalse(offers.isUsingServerCallBack());

        OffersBrowserConfig config = OffersBrowserConfig.getInstance(context);
        config.setBrowserTitleText("积分墙");
        config.setBrowserTitleBackgroundColor(0xFF3366CC);
        config.setLogoVisibility(true);
        config.setPointsLayoutVisibility(false);
        assertEquals("积分墙", config.getBrowserTitleText());
        assertEquals(0xFF3366CC, config.getBrowserTitleBackgroundColor());
        assertTrue(config.isLogoVisibility());
        assertFalse(config.isPointsLayoutVisbility());
        config.setLogoVisibility(false);
        config.setPointsLayoutVisibility(true);
        assertFalse(config.isLogoVisibility());
        assertTrue(config.isPointsLayoutVisbility());
    }

    @Test
    public void wallListenerIsRegisteredUntilAppExit() {
        OffersManager offers = OffersManager.getInstance(context);
        ActivityListenerHub hub = ActivityListenerHub.getInstance();
        // Clears the hub first so the emptiness checks do not depend on listeners left by earlier
        // code.
        offers.onAppExit();
        assertTrue(hub.getListeners().isEmpty());

        // A null listener must not be added to the hub.
        offers.showOffersWall(null);
        assertTrue(hub.getListeners().isEmpty());

        Interface_ActivityListener listener = new Interface_ActivityListener() {
        };
        offers.showOffersWall(listener);
        assertTrue(hub.getListeners().contains(listener));

        offers.onAppExit();
        assertTrue(hub.getListeners().isEmpty());
    }
}
