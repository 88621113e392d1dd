/*
 * Hosts the gyro settings screen. onCreate builds a bare LinearLayout with a generated id as the
 * fragment container and loads a preference fragment whose XML depends on the static paid flag.
 * onPreferenceStartScreen swaps nested screens into the same container on the back stack.
 * Preference changes go to SettingsHandlerAlien, and once PrefsFragment reports its preferences
 * are built, postPreferenceCreation logs an analytics event and wires the purchase entry for
 * unpaid users. onPause and onResume pause and resume the shared ExoPlayer music across activity
 * switches, with backChosen telling a closing back press apart from other pauses.
 */
package lotus.tunnelf.contexts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.zallazo.libiap.billing.InappHandler;
import com.google.firebase.analytics.FirebaseAnalytics;

import lotus.tunnelf.R;
import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.fragments.PrefsFragment;
import lotus.tunnelf.utilities.SettingsHandlerAlien;

public class GyroSettings extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        PrefsFragment.OnPreferenceCreated{
    private SettingsHandlerAlien settingshandler;
    /**
     * Generated id of the container view; every fragment transaction in this activity replaces
     * into it.
     */
    private int m_fragmentID;
    private InappHandler inappHandler;
    /**
     * True once a back press has actually finished the activity, so onPause leaves the music
     * playing; onResume clears it.
     */
    private boolean backChosen = false;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingshandler = new SettingsHandlerAlien(GyroSettings.this, this,
                false);
        settingshandler.valuesOnCreate();
        MainMenuActivity.startOtherActivities = false;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        LinearLayout ll = new LinearLayout(this );
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // container id for the preference fragments
        m_fragmentID = View.generateViewId();

        ll.setId(m_fragmentID);

        setContentView(ll);

        // Paid users get the full gyro XML and others the free variant; the choice holds until the
        // activity is recreated.
        if(MainMenuActivity.paid)
            getSupportFragmentManager().beginTransaction()
                    .replace(m_fragmentID,
                            PrefsFragment.newInstance(R.xml.gyrosettings)).commit();
        else
        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID,
                        PrefsFragment.newInstance(R.xml.gyrosettingsfree)).commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is ignored; the handler receives the whole preference set and reapplies
        // from it.
        settingshandler.valuesOnChange(sharedPreferences);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The else binds to the state check, so activityChanging is cleared only when the radio
        // exists, is not user-paused and state is not 6.
        if(MainMenuActivity.musicHandlerRadio != null && !GLActivity.pressedPause)
            if(MusicHandlerRadio.state == 6)
            {
                if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null)
                    try {
                        // On success state goes from 6 to 5 and, if a file is playing, the shared
                        // button shows the pause icon; an IllegalStateException sets state 8
                        // instead.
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

        // Reset so a later pause not caused by a closing back press pauses the music again.
        backChosen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped after a closing back press; otherwise state 5 is paused to 6 with the play icon
        // restored, or set to 8 if the player throws.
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
        Log.i("Check", "GyroSettings back");
                MyService.activityChanging = true;
        super.onBackPressed();
        // Only a back that closes the screen, not one that pops a preference sub-screen.
        backChosen = isFinishing();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        Log.i("LISTENER", "Preference Start screen");

        // Opens a nested PreferenceScreen as a fresh PrefsFragment rooted at that screen's key,
        // tagged with the key and pushed on the back stack so back pops it; returning true marks
        // the navigation as handled.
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
        // Runs each time PrefsFragment reports its preferences are built, logging a SELECT_CONTENT
        // event with content type Gyro.
        Bundle bundleFA = new Bundle();
        bundleFA.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Gyro");
        if(mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFA);

        // Only unpaid users get a billing handler and a click action on purchaseApp, found through
        // the static current fragment; the listener rechecks paid at click time and returns true
        // to consume the click.
        if(!MainMenuActivity.paid) {
            Preference buyElement;
            inappHandler = new InappHandler(this);
            buyElement = PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("purchaseApp");
            if (buyElement != null) {
                buyElement.setOnPreferenceClickListener(preference -> {
                    if(!MainMenuActivity.paid) {
                        if (inappHandler != null) {
                            inappHandler.purchaseRequest(GyroSettings.this);

                            Bundle bundleFA1 = new Bundle();
                            bundleFA1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Buying from Gyro");
                            if(mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFA1);
                        }
                    }
                    return true;
                });
            }
        }
    }

}
