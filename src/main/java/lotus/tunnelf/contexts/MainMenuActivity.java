/*
 * Sets up the app's shared statics at launch: the paid flag from preferences, the audio manager,
 * the rewarded ad instance and a single MusicHandlerRadio. That handler starts playing at once if
 * the radio setting is on. Billing runs only while the app is unpaid, with this activity as the
 * handler's PurchaseListener. Each button sets startOtherActivities before opening its screen, and
 * preference changes are passed on to SettingsHandlerAlien.
 */
package lotus.tunnelf.contexts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zallazo.libiap.billing.InappHandler;

import lotus.tunnelf.R;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.utilities.SettingsHandlerAlien;

/**
 * The launcher: reads the paid state, sets up audio, the rewarded ad and the radio, and opens the
 * tunnel and the settings screens.
 */
public class MainMenuActivity extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static AudioManager audiomanager;
    public static boolean enableMusic = true;
    /**
     * What the tunnel screen shows: 1 the tunnel that colours itself from music; 3 makes the
     * tunnel settings portrait.
     */
    public static int type = 1;
    public static boolean paid = false;
    /**
     * The user watched the rewarded ad: the tunnel settings are unlocked.
     */
    public static boolean adMC = false;
    public static RewardedVideoAd mAd;
    public static MusicHandlerRadio musicHandlerRadio;
    /**
     * Set while this screen opens another one.
     */
    public static boolean startOtherActivities = false;

    private SettingsHandlerAlien settingsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as false, so a first run counts as unpaid.
        paid = getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).getBoolean("PREFERENCE_PAID", false);
        if (!paid) {
            // When paid, no billing connection is made at all.
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }
        audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAd = MobileAds.getRewardedVideoAdInstance(this);

        settingsHandler = new SettingsHandlerAlien(this, this, true);
        // Runs before the radio check below, which reads SettingsHandlerAlien.radioOn.
        settingsHandler.valuesOnCreate();
        // The static handler outlives this activity, so a recreated menu does not build a second
        // player or restart the stream.
        if (musicHandlerRadio == null) {
            musicHandlerRadio = new MusicHandlerRadio(this);
            if (SettingsHandlerAlien.radioOn)
                musicHandlerRadio.startRadioLinkPlayer();
        }

        setContentView(R.layout.main_menu);
        findViewById(R.id.btnTunnel).setOnClickListener(v -> {
            // Type 1 selects the tunnel that colours itself from music for the screen being
            // opened.
            type = 1;
            open(GLActivity.class);
        });
        findViewById(R.id.btnTunnelSettings).setOnClickListener(v -> open(LiveWallpaperSettings.class));
        findViewById(R.id.btnGyroSettings).setOnClickListener(v -> open(GyroSettings.class));
    }

    private void open(Class<?> screen) {
        // Set before startActivity; GLActivity clears it again in its onCreate.
        startOtherActivities = true;
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingsHandler.valuesOnChange(sharedPreferences);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an unpaid app forwards the result, which makes the handler query owned purchases
        // again.
        if (!paid && inappHandler != null)
            inappHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inappHandler != null) {
            // Ends the billing connection and drops the listener, so late callbacks no longer
            // reach this destroyed activity.
            inappHandler.cleanUp();
            inappHandler.SetPurchaseListener(null);
        }
    }
}
