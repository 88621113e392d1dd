/*
 * Tests the two settings screens built directly, without the menu. Unpaid, they grey out their
 * settings and show purchase entries. Paid, each list or switch writes straight into the
 * SettingsHandlerAlien statics, GLActivity's gyroscope flag or the radio link. Each lookup goes
 * through PrefsFragment.m_currentInstance, so it reads the fragment that is current at that
 * moment, which after the music colours click is the nested screen's.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.GyroSettings;
import lotus.tunnelf.contexts.LiveWallpaperSettings;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.fragments.PrefsFragment;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends AppTest {
    /**
     * The result type comes from the generic return of findPreference. A missing key gives null,
     * which the tests use to tell which screen is shown.
     */
    private static ListPreference list(String key) {
        return PrefsFragment.m_currentInstance.findPreference(key);
    }

    @Test
    public void unpaidTheTunnelSettingsAreGreyWithPurchaseAndAd() {
        // Built without the menu, so paid keeps the false value the base class set.
        Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
        assertFalse(list("rotspeed").isEnabled());
        assertNotNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));
        assertNotNull(PrefsFragment.m_currentInstance.findPreference("watchAd"));
    }

    @Test
    public void paidEachTunnelListReachesTheVisualsSettings() {
        MainMenuActivity.paid = true;
        Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
        assertTrue(list("rotspeed").isEnabled());
        // Paid, the purchase entry is not on the screen at all, so the lookup gives null.
        assertNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));

        list("rotspeed").setValue("13");
        list("fog").setValue("-1");
        // The thinness list writes fogMode; the check below reads that field.
        list("thinness").setValue("12");
        list("texture").setValue("18");
        list("textureDetail").setValue("2");
        // Each setValue has already reached its static, with no looper run in between.
        assertEquals(13, SettingsHandlerAlien.rotSpeed);
        assertEquals(-1, SettingsHandlerAlien.fog);
        assertEquals(12, SettingsHandlerAlien.fogMode);
        assertEquals(18, SettingsHandlerAlien.texture);
        assertEquals(2, SettingsHandlerAlien.textureDetail);

        // the music colours are a nested screen of the same XML
        PrefsFragment.m_currentInstance.findPreference("music_colours").performClick();
        idle();
        assertNull(list("rotspeed"));
        list("mcolors").setValue("104");
        list("colordens").setValue("40");
        list("mtheme").setValue("7");
        assertEquals(104, SettingsHandlerAlien.mcolors);
        assertEquals(40, SettingsHandlerAlien.colordens);
        assertEquals(7, SettingsHandlerAlien.mtheme);
    }

    @Test
    public void gyroScreenChangesReachTheTunnelAndTheRadio() {
        MainMenuActivity.paid = true;
        Robolectric.buildActivity(GyroSettings.class).setup();
        // Opening the gyro screen must log, under the FirebaseAnalytics tag, a message that
        // mentions Gyro.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("Gyro")));
        ((SwitchPreferenceCompat) PrefsFragment.m_currentInstance.findPreference("gyroscope")).setChecked(true);
        assertTrue(GLActivity.enableGyroscope);
        list("channel").setValue("17");
        // Choosing channel 17 sets a link on port 8114 with the path /stream.
        assertTrue(SettingsHandlerAlien.radioLink.endsWith(":8114/stream"));
    }

    @Test
    public void unpaidTheGyroScreenIsGreyWithPurchase() {
        Robolectric.buildActivity(GyroSettings.class).setup();
        // Unpaid, the gyroscope switch is disabled and the purchase entry is shown.
        assertFalse(PrefsFragment.m_currentInstance.findPreference("gyroscope").isEnabled());
        assertNotNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));
    }
}
