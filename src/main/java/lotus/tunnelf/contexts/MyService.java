/*
 * Exposes itself through a static field while alive, so screens can pause and resume the shared
 * ExoPlayer through it. It releases the radio when it is destroyed. It is started, not bound, and
 * asks not to be recreated after the system kills it.
 */
package lotus.tunnelf.contexts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlayer;

import lotus.tunnelf.audio.ExoPlayerHandler;

/**
 * Owns the radio's playback, so that it outlives the screen that started it.
 */
public class MyService extends Service {
    public static MyService instance;
    /**
     * Set by the screens while one hands over to another.
     */
    public static boolean activityChanging = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until the first startService has created the service.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releasing through MusicHandlerRadio also resets its state and the play button image.
        if (MainMenuActivity.musicHandlerRadio != null)
            MainMenuActivity.musicHandlerRadio.releasePlayer();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void ResumeExoplayer() {
        player().play();
    }

    public void PauseExoplayer() {
        player().pause();
    }

    /**
     * Throws instead of returning null, so callers must first check that a player exists, as
     * GLActivity does.
     */
    private static ExoPlayer player() {
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (player == null)
            throw new IllegalStateException("No radio player");
        return player;
    }
}
