package lotus.tunnelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.contexts.MainMenuActivity;
import org.junit.Test;
import radiostation.ToneStreamServer;

/**
 * Starts the app in Robolectric, its host here, with the radio station stand-in on 127.0.0.1, and
 * prints what the main menu shows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.setProperty("radio.host", "127.0.0.1");
        ToneStreamServer station = new ToneStreamServer(8193, 440).start();
        MainMenuActivity menu = startMenu();
        idleUntil(() -> MusicHandlerRadio.state == 5 || MusicHandlerRadio.state == 8);
        System.out.println("Screen: " + menu.getTitle());
        print(menu.findViewById(android.R.id.content));
        System.out.println("Radio state " + MusicHandlerRadio.state + " (5 playing, 8 failed), paid " + MainMenuActivity.paid);
        station.close();
    }

    private static void print(View view) {
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
