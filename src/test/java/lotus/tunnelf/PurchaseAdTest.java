/*
 * Tests the two ways to unlock the tunnel settings from the settings screen. One is a purchase,
 * finished through the billing client's test hook after the normal flow reports cancelled. The
 * other is a reward given through the ad object. Both tests rely on
 * PrefsFragment.m_currentInstance being the fragment of the screen just opened.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import lotus.tunnelf.contexts.LiveWallpaperSettings;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.fragments.PrefsFragment;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PurchaseAdTest extends AppTest {
    private LiveWallpaperSettings greySettings() {
        MainMenuActivity menu = startMenu();
        ActivityController<LiveWallpaperSettings> settings = open(menu, R.id.btnTunnelSettings, LiveWallpaperSettings.class);
        // Runs the work the screen's start posted to the main looper before the test clicks its
        // preferences.
        idle();
        return settings.get();
    }

    @Test
    public void aPurchaseTheBillingClientCompletesMakesTheAppPaid() {
        LiveWallpaperSettings settings = greySettings();
        PrefsFragment.m_currentInstance.findPreference("purchaseApp").performClick();
        // The billing client posts its cancelled result, so the app has seen it only after the
        // looper runs.
        idle();
        assertFalse("the billing flow ends cancelled", MainMenuActivity.paid);

        // Completes the flow the click opened. It throws IllegalStateException when no flow is
        // open, so this also proves that the click launched one.
        BillingClient.completePurchaseForTest("full_version");
        assertTrue(MainMenuActivity.paid);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0)
                .getBoolean("PREFERENCE_PAID", false));
        // Once the purchase completes, the settings screen starts the main menu.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRewardUnlocksTheTunnelSettings() {
        greySettings();
        PrefsFragment.m_currentInstance.findPreference("watchAd").performClick();
        // The ad click only shows the load failure toast and gives no reward.
        assertEquals("Couldn't load ads, check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(MainMenuActivity.adMC);

        // The reward is given by hand. The idle lets the screen apply it, so the greyed rotspeed
        // list becomes enabled.
        MainMenuActivity.mAd.rewardForTest("unlock", 1);
        idle();
        assertTrue(MainMenuActivity.adMC);
        assertTrue(PrefsFragment.m_currentInstance.findPreference("rotspeed").isEnabled());
    }
}
