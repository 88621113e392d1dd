/*
 * Loads the app's settings from the default SharedPreferences into static fields that other
 * screens read, and reacts when those settings change. A screen builds a handler with its own
 * preference listener, calls valuesOnCreate once to register that listener and load every value,
 * then passes the preferences to valuesOnChange on each change. Both paths run setchannel, which
 * turns a channel number into radioLink through chooseChannel and, on a real change, notifies the
 * main menu's radio player and logs an analytics event. Both also run onChangeMLJ, which parses
 * the remaining numeric settings. Missing strings fall back to sentinel values that are then
 * swapped for the real defaults.
 */
package lotus.tunnelf.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.MainMenuActivity;

/**
 * Most settings are static, so every handler instance and every screen share one copy; only the
 * change-tracking fields, the listener, the context and the analytics instance belong to an
 * instance.
 */
public class SettingsHandlerAlien {

    //Default values
    public static int currentActivity=0;
    /**
     * The radioOn this handler last saw: the stored value from valuesOnCreate, then each change.
     */
    private boolean oldradioOn=true;
    public static boolean musicAllowed;
    public static int fog=0;
    private final boolean startMusic;
    public static int mtheme=100, mcolors=101;
    public static int colordens=15;
    public static int rotSpeed=4;
    public static int fogMode =4;
    /**
     * Starts as the address chooseChannel gives channel 18, matching the default channel.
     */
    public static String radioLink="http://203.0.113.10:8193/stream";
    private static int colChange=0;
    public static int texture=0;
    public static int textureDetail=20;
    public static boolean radioOn =true;
    public static boolean cast=false;
    //Shared preference keys
    public static final String PREFERENCES="magic_lotus_in_tha_hood";
    public static final String PREFERENCE_ALLOW ="PREFERENCE_ALLOW";
    public static final String PREFERENCE_GYROSCOPE="gyroscope";
    private static final String PREFERENCE_Rotspeed="rotspeed";
    public static final String PREFERENCE_VISUALIZE="visualize";
    public static final String PREFERENCE_channel="channel";
    private static final String FogColorChange="colorChange";
    private static final String PREFERENCE_texture="texture";
    private static final String PREFERENCE_textureDetail="textureDetail";
    private static final String PREFERENCE_radioOn="radioOn";
    private static final String PREFERENCE_mcolors="mcolors";
    private static final String PREFERENCE_colordens="colordens";
    private static final String PREFERENCE_channelint="channelint";
    private static final String PREFERENCE_fog="fog";
    private static final String PREFERENCE_mtheme="mtheme";
    private static final String ThinnessAdjuster="thinness";

    /**
     * 100 is the unset sentinel: a missing channel preference parses as 100 and setDefaultValues
     * turns it into 18.
     */
    private static int channel=18; // 18 is default
    /**
     * The channel this handler last saw. Each handler counts its own changes, as with oldradioOn,
     * so the main menu's handler sees a change even when a screen's handler set channel first.
     */
    private int lastChannel=channel;

    /**
     * Registered on the default preferences in valuesOnCreate; the owning screen decides when to
     * call valuesOnChange.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener;
    private final Context context;
    private final FirebaseAnalytics mFirebaseAnalytics;

    /**
     * startMusic gates only the side effects of a real channel change in setchannel; settings are
     * loaded either way.
     */
    public SettingsHandlerAlien(SharedPreferences.OnSharedPreferenceChangeListener listener, Context context,boolean startMusic)
    {
        this.listener=listener;
        this.context=context;
        this.startMusic=startMusic;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }
    /**
     * Every preference here is stored as a string and parsed with Integer.parseInt, so a
     * non-numeric stored value throws NumberFormatException. Each missing key's fallback equals
     * that field's sentinel, so the setters below turn it into the real default.
     */
    public void onChangeMLJ(final SharedPreferences sharedPreferences){
        int rotSpeedValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_Rotspeed, "10"));
        int fogValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog, "10"));
        int fogModeValue= Integer.parseInt(sharedPreferences.getString(ThinnessAdjuster, "10"));
        int colChangeValue= Integer.parseInt(sharedPreferences.getString(FogColorChange, "10"));
        int textureValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture, "20"));
        int textureDetailValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_textureDetail, "10"));
        int mcolorsValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors, "10"));
        int colordensValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_colordens, "100"));
        int mthemeValue= Integer.parseInt(sharedPreferences.getString(PREFERENCE_mtheme, "10"));

        // Each setter assigns one field and then rechecks all nine sentinels, so after the last
        // call every field holds either a stored value or its default. Because the check is by
        // value, a stored value equal to a sentinel is also replaced: a saved rotspeed of "10"
        // ends as 4, just like a missing one.
        setRotSpeed(rotSpeedValue);
        setFog(fogValue);
        setMusicColors(mcolorsValue);
        setfogMode(fogModeValue);
        setColChange(colChangeValue);
        settexture(textureValue);
        settextureDetail(textureDetailValue);
        setcolordens(colordensValue);
        setMusictheme(mthemeValue);

    }
    /**
     * Only the channel has a sentinel here; setchannel calls this after storing the new channel.
     */
    private void setDefaultValues(){
        if(channel==100){ //unset
            channel=18;
        }
    }
    /**
     * Sentinel-to-default pairs, checked on every call: rotSpeed 10→4, fog 10→0, fogMode 10→4,
     * colChange 10→0, texture 20→0, textureDetail 10→20, mcolors 10→101, colordens 100→15, mtheme
     * 10→100. Fields not at their sentinel are left unchanged.
     */
    private void setDefaultValuesMLJ(){
        if(rotSpeed==10){
            rotSpeed=4;
        }
        if(fog==10){
            fog=0;
        }
        if(fogMode==10){
            fogMode=4;
        }
        if(colChange==10){
            colChange=0;
        }
        if(texture==20){
            texture=0;
        }
        if(textureDetail==10){
            textureDetail=20;
        }
        if(mcolors==10){
            mcolors=101;
        }
        if(colordens==100){
            colordens=15;
        }
        if(mtheme==10){
            mtheme=100;
        }
    }
    /**
     * This setter and the ones after it differ only in the field they assign; each ends with the
     * full sentinel check.
     */
    private void setcolordens(int value) {
        colordens = value;
        setDefaultValuesMLJ();
    }

    private void settextureDetail(int value) {
        textureDetail = value;
        setDefaultValuesMLJ();
    }

    private void setRotSpeed(int speed){
        rotSpeed=speed;
        setDefaultValuesMLJ();
    }
    private void setfogMode(int mode){
        fogMode =mode;
        setDefaultValuesMLJ();
    }
    private void settexture(int value){
        texture=value;
        setDefaultValuesMLJ();
    }
    private void setColChange(int value){
        colChange=value;
        setDefaultValuesMLJ();
    }
    private void setFog(int int_value){
        fog=int_value;
        setDefaultValuesMLJ();
    }
    private void setMusicColors(int int_value){
        mcolors=int_value;
        setDefaultValuesMLJ();
    }
    private void setMusictheme(int int_value){
        mtheme=int_value;
        setDefaultValuesMLJ();
    }
    // Get shared preference values on app start
    public void valuesOnCreate(){
        // Get app settings on start


        final SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        // Registering first means that changes made after this point reach the listener, which is
        // expected to call valuesOnChange.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        GLActivity.enableGyroscope=sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE,false);
        MainMenuActivity.enableMusic =sharedPreferences.getBoolean(PREFERENCE_VISUALIZE,true);
        radioOn =sharedPreferences.getBoolean(SettingsHandlerAlien.PREFERENCE_radioOn,true);
        // Seeding oldradioOn from the stored value means the first valuesOnChange starts or stops
        // the radio only if radioOn actually flipped since startup.
        oldradioOn = radioOn;

        // A missing channel key yields "100", which setchannel maps to channel 18.
        setchannel(Integer.parseInt(sharedPreferences.getString(PREFERENCE_channel,"100")));

        onChangeMLJ(sharedPreferences);
    }
    // Get shared preference values on change
    public void valuesOnChange(SharedPreferences sharedPreferences){

        GLActivity.enableGyroscope=sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE,false);
        MainMenuActivity.enableMusic =sharedPreferences.getBoolean(PREFERENCE_VISUALIZE,true);
        // Comparing against oldradioOn turns the boolean into an edge: the radio is touched only
        // when the value switches, not on every unrelated preference change.
        radioOn =sharedPreferences.getBoolean(SettingsHandlerAlien.PREFERENCE_radioOn,true);
        // Start/stop the radio
        if ((oldradioOn != radioOn) && !radioOn){
            // Music off
            if(MusicHandlerRadio.state==5){
                // Release happens only when the turn-off edge is seen and the player reports state
                // 5; in any other state nothing is released here.
                MainMenuActivity.musicHandlerRadio.releasePlayer();
            }
        }else{
            // Music on
            if (oldradioOn != radioOn && MainMenuActivity.musicHandlerRadio!=null) {
                // Reached only when radioOn changed and is therefore now true, and only if the
                // main menu has created its player.
                MainMenuActivity.musicHandlerRadio.startRadioLinkPlayer();
            }
        }
        // Must update after the comparison above, or the next change would not see the edge.
        oldradioOn = radioOn;

        // Runs on every preference change, but setchannel treats it as a channel change only when
        // the number differs from lastChannel.
        setchannel(Integer.parseInt(sharedPreferences.getString(SettingsHandlerAlien.PREFERENCE_channel, "100")));
        onChangeMLJ(sharedPreferences);
        // Save settings
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes back the resolved channel as an int under its own key, alongside the current
        // gyroscope and visualize flags; apply saves asynchronously.
        editor.putInt(PREFERENCE_channelint, channel);
        editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
        editor.putBoolean(PREFERENCE_VISUALIZE, MainMenuActivity.enableMusic);
        editor.apply();
    }
    /**
     * Sets radioLink for known channel numbers 0 to 49. Any other number, including the 100
     * sentinel, matches no case and leaves radioLink as it was.
     */
    public static void chooseChannel(int chan){
        switch (chan) {
            case 18:
                radioLink = "http://203.0.113.10:8193/stream";
                break;
            case 17:
                radioLink = "http://203.0.113.10:8114/stream";
                break;
            case 15:
                radioLink = "http://203.0.113.10:8110/stream";
                break;
            case 6:
                radioLink = "http://203.0.113.10:8621/stream";
                break;
            case 13:
                radioLink = "http://203.0.113.10:8978/stream";
                break;
            case 5:
                radioLink = "http://203.0.113.10:8994/stream";
                break;
            case 4:
                radioLink = "http://203.0.113.10:8066/stream";
                break;
            case 16:
                radioLink = "http://203.0.113.10:8243/stream";
                break;
            case 3:
                radioLink = "http://203.0.113.10:8088/stream";
                break;
            case 2:
                radioLink = "http://203.0.113.10:8643/stream";
                break;
            case 19:
                radioLink = "http://203.0.113.10:8405/stream";
                break;
            case 1:
                radioLink = "http://203.0.113.10:8998/stream";
                break;
            case 8:
                radioLink = "http://203.0.113.10:8673/stream";
                break;
            case 14:
                radioLink = "http://203.0.113.10:8430/stream";
                break;
            case 7:
                radioLink = "http://203.0.113.10:8922/stream";
                break;
            case 9:
                radioLink = "http://203.0.113.10:8231/stream";
                break;
            case 10:
                radioLink = "http://203.0.113.10:8990/stream";
                break;
            case 11:
                radioLink = "http://203.0.113.10:8986/stream";
                break;
            case 12:
                radioLink = "http://203.0.113.10:8982/stream";
                break;
            case 20:
                radioLink = "http://203.0.113.10:8950/stream";
                break;
            case 21:
                radioLink = "http://203.0.113.10:8554/stream";
                break;
            case 22:
                radioLink = "http://203.0.113.10:8161/stream";
                break;
            case 23:
                radioLink = "http://203.0.113.10:8165/stream";
                break;
            case 24:
                radioLink = "http://203.0.113.10:8173/stream";
                break;
            case 25:
                radioLink = "http://203.0.113.10:8157/stream";

                break;
            case 26:
                radioLink = "http://203.0.113.10:8248/stream";

                break;
            case 27:
                radioLink = "http://203.0.113.10:8223/stream";
                break;
            case 28:
                radioLink = "http://203.0.113.10:8143/stream";
                break;
            case 29:
                radioLink = "http://203.0.113.10:8506/stream";
                break;
            case 30:
                radioLink = "http://203.0.113.10:8049/stream";
                break;
            case 31:
                radioLink = "http://203.0.113.10:8946/stream";
                break;
            case 32:
                radioLink = "http://203.0.113.10:8942/stream";
                break;
            case 33:
                radioLink = "http://203.0.113.10:8938/stream";
                break;
            case 34:
                radioLink = "http://203.0.113.10:8871/stream";
                break;
            case 35:
                radioLink = "http://203.0.113.10:8699/stream";
                break;
            case 36:
                radioLink = "http://203.0.113.10:8084/stream";
                break;
            case 37:
                radioLink = "http://203.0.113.10:8227/stream";
                break;
            case 38:
                radioLink = "http://203.0.113.10:8177/stream";
                break;
            case 39:
                radioLink = "http://203.0.113.10:8635/stream";
                break;
            case 40:
                radioLink = "http://203.0.113.10:8704/stream";
                break;
            case 41:
                radioLink = "http://203.0.113.10:8364/stream";
                break;
            case 42:
                radioLink = "http://203.0.113.10:8298/stream";
                break;
            case 43:
                radioLink = "http://203.0.113.10:8746/stream";
                break;
            case 44:
                radioLink = "http://203.0.113.10:8123/stream";
                break;
            case 45:
                radioLink = "http://203.0.113.10:8774/stream";
                break;
            case 46:
                radioLink = "http://203.0.113.10:8413/stream";
                break;
            case 0:
                radioLink = "http://203.0.113.10:8147/astra";
                break;
            case 47:
                radioLink = "http://203.0.113.20:8148/";
                break;
            case 48:
                radioLink = "http://uk5.internet-radio.com:8306";
                break;
            case 49:
                radioLink = "http://203.0.113.30:8009/";
                break;
        }
    }
    /**
     * Stores chan as the current channel, resolves the sentinel and updates radioLink; playback
     * and analytics react only to a counted change.
     */
    private void setchannel(int chan){

        // ONLY TRACK REAL CHANNEL CHANGES
        boolean channelChanged=false;
        // A change counts only when the channel differs and is not the unset sentinel. 18 counts
        // as any other channel: only when this handler last saw another one.
        if(lastChannel!=chan&&chan!=100){
            channelChanged=true;
        }
        // The first condition already counts 18 whenever lastChannel differs, since 18 is not 100,
        // so this adds no new case.
        if(chan==18&&lastChannel!=chan){
            channelChanged=true;
        }


        // Example: lastChannel 5, chan 100 gives no counted change, yet channel becomes 18 after
        // setDefaultValues and radioLink follows it, so the player is not told.
        channel = chan;
        setDefaultValues();
        // Recorded after the sentinel is resolved, so a later unset read of 100 never counts as a
        // change and an explicit 18 does not count either.
        lastChannel = channel;

        // Called on every call, not only on changes, so radioLink always matches the stored
        // channel.
        chooseChannel(channel);

        if(channelChanged&&startMusic){
            // Update the music link
            if(MainMenuActivity.musicHandlerRadio!=null){
                // The player is retuned only while the main menu is not launching another screen;
                // in that case only radioLink changes and the event below is still logged.
                if(!MainMenuActivity.startOtherActivities){
                    MainMenuActivity.musicHandlerRadio.changeChannel();
                }
            }

            // Logged whenever a counted change happens with startMusic set, whether or not a
            // player exists; the channel number goes in as its decimal string.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + channel);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if( mFirebaseAnalytics!=null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }

    }




}
