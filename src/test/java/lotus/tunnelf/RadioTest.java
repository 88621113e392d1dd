/*
 * Tests the radio against local tone servers. It must reach the playing state after the menu
 * starts, pause and resume with the settings screen, follow the stored radioOn switch both ways,
 * move to a channel's own port, release its player when switched off, and fail on a stream it
 * cannot reach. A server on port 8193 runs for every test, so the link the radio starts with is
 * reachable unless a test closes that server.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;

import com.google.android.exoplayer2.ExoPlayer;

import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.contexts.GyroSettings;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.fragments.PrefsFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import radiostation.ToneStreamServer;

public class RadioTest extends AppTest {
    /**
     * A server on port 8193 sending a 440 tone; the first test checks that the radio's starting
     * link points at this port.
     */
    private ToneStreamServer channel18;

    @Before
    public void station() throws Exception {
        channel18 = new ToneStreamServer(8193, 440).start();
    }

    @After
    public void closeStation() throws Exception {
        // Frees port 8193 for the next test's server. In anUnreachableStreamFails this is the
        // second close of the same server.
        channel18.close();
    }

    private static ExoPlayer player() {
        return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
    }

    private static boolean playing() throws InterruptedException {
        // Both must hold, the handler at state 5 and the player actually playing. They are checked
        // after each 100 ms of looper time, for up to 400 rounds.
        return idleUntil(() -> MusicHandlerRadio.state == 5 && player().isPlaying());
    }

    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theRadioPlaysAndPausesWithTheSettingsScreen() throws Exception {
        MainMenuActivity menu = startMenu();
        assertTrue(playing());
        assertTrue(player().getCurrentMediaItem().localConfiguration.uri.toString().startsWith("http://127.0.0.1:8193/"));

        ActivityController<GyroSettings> settings = open(menu, R.id.btnGyroSettings, GyroSettings.class);
        // Pausing the settings screen pauses the radio: the state becomes 6 and playWhenReady
        // false. Resuming brings back 5 and true.
        settings.pause();
        assertEquals(6, MusicHandlerRadio.state);
        assertFalse(player().getPlayWhenReady());
        settings.resume();
        assertEquals(5, MusicHandlerRadio.state);
        assertTrue(player().getPlayWhenReady());

        // back from a sub-screen stays on the settings screen, which still pauses the radio
        settings.get().onPreferenceStartScreen(PrefsFragment.m_currentInstance, PrefsFragment.m_currentInstance.getPreferenceScreen());
        idle();
        settings.get().onBackPressed();
        idle();
        settings.pause();
        assertEquals(6, MusicHandlerRadio.state);
    }

    @Test
    public void aRadioStoredOffPlaysWhenSwitchedOn() throws Exception {
        // Stored off before the start, so the menu leaves the radio at state 0. Committing true
        // afterwards must start it with no other call from the test.
        settings().edit().putBoolean("radioOn", false).commit();
        startMenu();
        assertEquals(0, MusicHandlerRadio.state);
        settings().edit().putBoolean("radioOn", true).commit();
        assertTrue(playing());
    }

    @Test
    public void radioOffReleasesThePlayerAndAChannelChosenOnTheGyroScreenPlaysTheNewLink() throws Exception {
        // Set before the menu starts, so every screen opened from it reads the app as paid.
        MainMenuActivity.paid = true;
        MainMenuActivity menu = startMenu();
        assertTrue(playing());
        open(menu, R.id.btnGyroSettings, GyroSettings.class);
        // Channel 17's link uses port 8114, so a second server with an 880 tone answers there.
        ToneStreamServer channel17 = new ToneStreamServer(8114, 880).start();
        try {
            ListPreference channel = PrefsFragment.m_currentInstance.findPreference("channel");
            // Does what a user's pick does: the value is stored only if the change listener
            // accepts it. The checks below expect the listener to have moved the player to the new
            // link.
            if (channel.callChangeListener("17")) channel.setValue("17");
            assertTrue(playing());
            assertTrue(player().getCurrentMediaItem().localConfiguration.uri.toString().startsWith("http://127.0.0.1:8114/"));
        } finally {
            channel17.close();
        }
        // Switching off releases the player, so the handler has no instance left, and the state
        // returns to 0.
        settings().edit().putBoolean("radioOn", false).commit();
        assertNull(player());
        assertEquals(0, MusicHandlerRadio.state);
    }

    @Test
    public void anUnreachableStreamFails() throws Exception {
        // With nothing listening on 8193, the player's connection fails. The handler must reach
        // state 8 with filePlaying false.
        channel18.close();
        startMenu();
        assertTrue(idleUntil(() -> MusicHandlerRadio.state == 8));
        assertFalse(MainMenuActivity.musicHandlerRadio.filePlaying);
    }
}
