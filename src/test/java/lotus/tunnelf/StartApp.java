package lotus.tunnelf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.contexts.MyService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import radiostation.ToneStreamServer;

/**
 * Starts the app in Robolectric, its host here, with the radio station stand-in on 127.0.0.1, and
 * prints what the main menu shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.setProperty("radio.host", "127.0.0.1");
        ToneStreamServer station = new ToneStreamServer(8193, 440).start();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 300 && MusicHandlerRadio.state != 5 && MusicHandlerRadio.state != 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("Screen: " + menu.getTitle());
        print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
        System.out.println("Radio state " + MusicHandlerRadio.state + " (5 playing, 8 failed), paid " + MainMenuActivity.paid);
        station.close();
    }

    private static void print(View view) {
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
