/*
 * Checks the main menu on a fresh start: its tunnel button's label, that the app starts unpaid,
 * that each of the three buttons launches its own screen, and that a purchase flag already saved
 * in the preferences makes the menu start paid.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.GyroSettings;
import lotus.tunnelf.contexts.LiveWallpaperSettings;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainMenuTest extends AppTest {
    @Test
    public void startShowsThreeButtonsThatOpenTheScreens() {
        MainMenuActivity menu = startMenu();
        assertEquals("Tunnel", ((Button) menu.findViewById(R.id.btnTunnel)).getText().toString());
        assertFalse(MainMenuActivity.paid);

        open(menu, R.id.btnTunnel, GLActivity.class);
        // Opening the tunnel from its button leaves the shared type at 1, the value the base class
        // sets before each test.
        assertEquals(1, MainMenuActivity.type);
        open(menu, R.id.btnTunnelSettings, LiveWallpaperSettings.class);
        open(menu, R.id.btnGyroSettings, GyroSettings.class);
    }

    @Test
    public void aStoredPurchaseStartsPaid() {
        // The flag is committed before the menu starts, and the base class has reset paid to
        // false, so only reading this saved preference can make it true.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0)
                .edit().putBoolean("PREFERENCE_PAID", true).commit();
        startMenu();
        assertTrue(MainMenuActivity.paid);
    }
}
