package lotus.tunnelf.audio;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import lotus.tunnelf.musicvisualization.VisualizerHandler;

/**
 * Holds the one radio player of the app and the visualizer on its audio.
 */
public class ExoPlayerHandler {
    /**
     * The setting (a system property) whose value, when set, replaces the host of every radio
     * link; the port and the path stay.
     */
    private static final String RADIO_HOST = "radio.host";
    private static ExoPlayerHandler exoPlayerHandler;
    private final VisualizerHandler visualizerHandler = new VisualizerHandler();
    private ExoPlayer player;

    public static synchronized ExoPlayerHandler GetExoplayerhandler() {
        if (exoPlayerHandler == null)
            exoPlayerHandler = new ExoPlayerHandler();
        return exoPlayerHandler;
    }

    /**
     * The player, null while there is none.
     */
    public ExoPlayer exoPlayerInstance() {
        return player;
    }

    /**
     * Replaces the player with a new one that plays link as soon as it can.
     */
    public void play(Context context, String link, Player.Listener listener) {
        release();
        player = new ExoPlayer.Builder(context.getApplicationContext()).build();
        player.addListener(listener);
        player.setMediaItem(MediaItem.fromUri(streamUri(link)));
        player.prepare();
        player.setPlayWhenReady(true);
        visualizerHandler.start(player.getAudioSessionId());
    }

    public void release() {
        if (player == null)
            return;
        visualizerHandler.release();
        player.release();
        player = null;
    }

    static String streamUri(String link) {
        String host = System.getProperty(RADIO_HOST);
        if (host == null || host.isEmpty())
            return link;
        Uri uri = Uri.parse(link);
        String authority = uri.getPort() == -1 ? host : host + ":" + uri.getPort();
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}
