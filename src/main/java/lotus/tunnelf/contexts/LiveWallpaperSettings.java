/*
 * Hosts the Magic Lotus Journey settings screen, locked to portrait when MainMenuActivity.type is
 * 3 and to landscape otherwise. onCreate picks one of four preference XMLs by type and by whether
 * the user has paid or earned access through a rewarded ad, and nested screens open in the same
 * container. The purchase and watchAd preferences are wired once the fragment reports creation. A
 * reward sets adMC and recreates the activity to load the unlocked XML, while a purchase persists
 * the paid flag and returns to the main menu. Music pause and resume follow backChosen.
 */
package lotus.tunnelf.contexts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.billingclient.api.Purchase;
import com.zallazo.libiap.billing.InappHandler;
import com.zallazo.libiap.billing.PurchaseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import lotus.tunnelf.R;
import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.fragments.PrefsFragment;
import lotus.tunnelf.utilities.SettingsHandlerAlien;

public class LiveWallpaperSettings extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        PrefsFragment.OnPreferenceCreated, RewardedVideoAdListener,
        PurchaseListener{

    /**
     * Ad unit requested on every load of the shared rewarded-video object.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private SettingsHandlerAlien settingshandler;
    private int m_fragmentID;
    private InappHandler inappHandler;
    private boolean backChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(MainMenuActivity.type == 3)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        MainMenuActivity.startOtherActivities = false;

        // Set the RewardedVideoAdListener object to handle lifecycle events for the rewarded video.
        if(MainMenuActivity.mAd != null) MainMenuActivity.mAd.setRewardedVideoAdListener(this);

        settingshandler = new SettingsHandlerAlien(LiveWallpaperSettings.this, this,
                false);
        settingshandler.valuesOnCreate();

        // A billing handler exists only for unpaid users, which is why onActivityResult and
        // onDestroy check it for null.
        if(!MainMenuActivity.paid)
        {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }

        LinearLayout ll = new LinearLayout(this );
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // container id for the preference fragments
        m_fragmentID = View.generateViewId();

        ll.setId(m_fragmentID);

        setContentView(ll);

        // Type 3 takes the lw XML pair and any other type the plain pair. Within each pair the
        // grey XML is used while neither paid nor adMC is true; for example, unpaid with adMC
        // false and type 3 gives mljsettingsgreylw.
        switch(MainMenuActivity.type)
        {
            case 3:
            {
                // settings are shown in grey unless paid or rewarded
                if(!MainMenuActivity.paid && !MainMenuActivity.adMC)
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID,
                                    PrefsFragment.newInstance("Settings -> Magic Lotus Journey", R.xml.mljsettingsgreylw)).commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID,
                                    PrefsFragment.newInstance("Settings -> Magic Lotus Journey", R.xml.mljsettingslw)).commit();
                break;
            }

            default:
                if(!MainMenuActivity.paid && !MainMenuActivity.adMC)
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID,
                                    PrefsFragment.newInstance("Settings -> Magic Lotus Journey", R.xml.mljsettingsgrey)).commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID,
                                    PrefsFragment.newInstance("Settings -> Magic Lotus Journey", R.xml.mljsettings)).commit();
                break;
        }


        setTitle("Settings -> Magic Lotus Journey");

    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        Log.i("LISTENER", "Preference Start screen");

        // Pushes a nested screen as a new fragment on the back stack; onBackPressed here finishes
        // the activity rather than popping it.
        PrefsFragment newfragment = new PrefsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        newfragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, newfragment, preferenceScreen.getKey())
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public void postPreferenceCreation() {
        Preference buyElement;
        Preference watchAdElement;

        Log.i("LISTENER", "Preference creation....");

        // The purchase listener rechecks paid at click time and consumes the click.
        if(!MainMenuActivity.paid) {
            buyElement = PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("purchaseApp");
            if (buyElement != null) {
                buyElement.setOnPreferenceClickListener(preference -> {
                    if(!MainMenuActivity.paid) {
                        if (inappHandler != null) {
                            inappHandler.purchaseRequest(LiveWallpaperSettings.this);
                        }
                    }
                    return true;
                });
            }
        }

        // The watchAd action is skipped only when the user is both paid and rewarded.
        if(!MainMenuActivity.paid || !MainMenuActivity.adMC)
        {
            watchAdElement = PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("watchAd");
            if (watchAdElement != null) {
                watchAdElement.setOnPreferenceClickListener(preference -> {

                    // A loaded ad is shown and the reward arrives through onRewarded; otherwise a
                    // load is requested and a toast reports the failure. A null ad object makes
                    // the click do nothing.
                    if(MainMenuActivity.mAd != null) {
                        if (MainMenuActivity.mAd.isLoaded()) {
                            MainMenuActivity.mAd.show();

                            return true;
                        } else {
                            MainMenuActivity.mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
                            showToast();
                        }
                    }
                    return true;
                });
            }
        }
    }

    private void showToast()
    {
        Toast.makeText(LiveWallpaperSettings.this, "Couldn't load ads, check your internet connection.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Delegates to the journey-specific handler; the changed key is ignored.
        settingshandler.onChangeMLJ(sharedPreferences);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Started, closed, left-application and failed-to-load each request a fresh ad, so the next
     * watchAd click may find one loaded.
     */
    @Override
    public void onRewardedVideoStarted() {
        MainMenuActivity.mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        MainMenuActivity.mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // The unlock is kept only in the static flag, not written to preferences; recreate reruns
        // onCreate, which then picks the non-grey XML.
        MainMenuActivity.adMC = true;

        recreate();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        MainMenuActivity.mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        MainMenuActivity.mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the billing handler only while unpaid.
        if(!MainMenuActivity.paid && inappHandler != null)
        inappHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases billing and detaches this activity from the billing handler and the shared ad
        // object, so neither calls back into it after destruction.
        if(inappHandler != null)
            inappHandler.cleanUp();

        if(inappHandler != null)
            inappHandler.SetPurchaseListener(null);

        if(MainMenuActivity.mAd != null) MainMenuActivity.mAd.setRewardedVideoAdListener(null);
    }



    @Override
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        if(MainMenuActivity.paid)
            return;

        // An empty list changes nothing; otherwise each entry persists PREFERENCE_PAID, sets the
        // static paid flag and starts the main menu.
        for (Purchase purchase : purchases)
        {
            SharedPreferences.Editor ed = this.getSharedPreferences(SettingsHandlerAlien.PREFERENCES,
                    0).edit();
            ed.putBoolean("PREFERENCE_PAID", true);
            ed.apply();
            MainMenuActivity.paid = true;

            Intent intent2 = new Intent(this, MainMenuActivity.class);
            startActivity(intent2);
        }
    }

    //for testing purchases
    @Override
    public void simulatePurchase()
    {
        // Test hook with the same effect as a real purchase, skipped once paid.
        if(MainMenuActivity.paid)
            return;

        SharedPreferences.Editor ed = this.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit();
        ed.putBoolean("PREFERENCE_PAID", true);
        ed.apply();
        MainMenuActivity.paid = true;

        Intent intent2 = new Intent(this, MainMenuActivity.class);
        startActivity(intent2);
    }

    @Override
    public void onBillingClientSetupFinished() {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The else binds to the state check, so activityChanging is cleared only when the radio
        // exists, is not user-paused and state is not 6. State 6 is resumed to 5, or set to 8 if
        // the player throws IllegalStateException.
        if(MainMenuActivity.musicHandlerRadio != null && !GLActivity.pressedPause)
            if(MusicHandlerRadio.state == 6)
            {
                if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null)
                    try {
                        MyService.instance.ResumeExoplayer();
                        MusicHandlerRadio.state = 5;
                        if(MainMenuActivity.musicHandlerRadio.filePlaying && GLActivity.imgBtnPlay != null)
                            GLActivity.imgBtnPlay.setImageResource(R.drawable.btn_pause);
                    } catch (IllegalStateException e) {
                        MusicHandlerRadio.state = 8;
                    }
            }
            else
                MyService.activityChanging = false;

        backChosen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped once back has set backChosen; otherwise state 5 is paused to 6 with the play
        // icon restored, or set to 8 on IllegalStateException.
        if(!backChosen && MainMenuActivity.musicHandlerRadio != null && !GLActivity.pressedPause)
            if(MusicHandlerRadio.state == 5)
                if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null)
                    try {
                        MyService.instance.PauseExoplayer();
                        MusicHandlerRadio.state = 6;
                        if(GLActivity.imgBtnPlay != null)
                            GLActivity.imgBtnPlay.setImageResource(R.drawable.btn_play);
                    } catch (IllegalStateException e2) {
                        MusicHandlerRadio.state = 8;
                    }
    }

    @Override
    public void onBackPressed() {
        // Calls finish() instead of super, so back always closes the activity, even from a nested
        // preference screen; backChosen is set first so the following onPause leaves the music
        // playing.
        MyService.activityChanging = true;
        backChosen = true;
        this.finish();
    }
}
