package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.contexts.MyService;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts every test from a fresh app: Robolectric renews the application and its preferences, this
 * resets the statics that the screens share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshApp() {
        MainMenuActivity.paid = false;
        MainMenuActivity.adMC = false;
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.startOtherActivities = false;
        MainMenuActivity.type = 1;
        MusicHandlerRadio.state = 0;
        GLActivity.enableGyroscope = false;
        GLActivity.pressedPause = false;
        MyService.instance = null;
        SettingsHandlerAlien.radioOn = true;
    }

    @After
    public void releaseRadio() {
        ExoPlayerHandler.GetExoplayerhandler().release();
    }

    /**
     * The main menu, with MyService created as the system would on its start request.
     */
    protected static MainMenuActivity startMenu() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        return menu;
    }

    /**
     * Taps the button with this id on the menu and starts the screen it asks for.
     */
    protected static <T extends Activity> ActivityController<T> open(MainMenuActivity menu, int button, Class<T> screen) {
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, letting time pass, until the condition holds (at most about 20 s).
     */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
