/*
 * Starts, switches and stops the radio stream through the shared ExoPlayerHandler. It keeps the
 * static state code and the play/pause button image in step with the player's callbacks. Starting
 * also starts MyService, so playback does not depend on any one screen.
 */
package lotus.tunnelf.audio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import lotus.tunnelf.R;
import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.MyService;
import lotus.tunnelf.utilities.SettingsHandlerAlien;

/**
 * Plays the chosen channel's stream (SettingsHandlerAlien.radioLink) through ExoPlayerHandler,
 * with MyService keeping the playback alive across the screens.
 */
public class MusicHandlerRadio implements Player.Listener {
    /**
     * 0 no player, 4 starting, 5 playing, 6 paused, 8 failed.
     */
    public static int state = 0;
    /**
     * A stream is playing.
     */
    public boolean filePlaying = false;
    private final Context context;

    public MusicHandlerRadio(Context context) {
        // The application context keeps this handler, held in a static field of MainMenuActivity,
        // from holding an activity alive.
        this.context = context.getApplicationContext();
    }

    public void startRadioLinkPlayer() {
        // Stays at starting (4) until onIsPlayingChanged reports playing (5) or onPlayerError sets
        // failed (8).
        state = 4;
        filePlaying = false;
        context.startService(new Intent(context, MyService.class));
        // play releases any earlier player first, so changing channel replaces the stream instead
        // of adding a second one.
        ExoPlayerHandler.GetExoplayerhandler().play(context, SettingsHandlerAlien.radioLink, this);
    }

    public void releasePlayer() {
        ExoPlayerHandler.GetExoplayerhandler().release();
        state = 0;
        filePlaying = false;
        showPlaying(false);
    }

    /**
     * Plays the new radioLink, while the radio is on.
     */
    public void changeChannel() {
        if (SettingsHandlerAlien.radioOn)
            startRadioLinkPlayer();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // A false here (buffering or pause) clears filePlaying but leaves state as it was, so a
        // stalled stream still reads 5.
        filePlaying = isPlaying;
        if (isPlaying) {
            state = 5;
            showPlaying(true);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.w("MusicHandlerRadio", "Radio failed: " + SettingsHandlerAlien.radioLink, error);
        state = 8;
        filePlaying = false;
        showPlaying(false);
    }

    private static void showPlaying(boolean playing) {
        // Null while no tunnel screen exists; that screen sets the right image itself when it is
        // created.
        if (GLActivity.imgBtnPlay != null)
            GLActivity.imgBtnPlay.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
    }
}
