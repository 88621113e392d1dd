/*
 * Builds the tunnel screen: a ConstellationsVisualizer drawn by an AstralRenderer on an OpenGL ES
 * 2 surface, with a rotation sensor handler only when the gyroscope option is on. Its play/pause
 * button is published in a static field, so MusicHandlerRadio can change the image from player
 * callbacks. Taps toggle the radio through MyService, and MusicHandlerRadio.state decides the
 * direction. The GL surface and the sensor follow the activity's resume and pause.
 */
package lotus.tunnelf.contexts;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import lotus.tunnelf.R;
import lotus.tunnelf.animation.AstralRenderer;
import lotus.tunnelf.animation.ConstellationsVisualizer;
import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.audio.MusicHandlerRadio;
import lotus.tunnelf.utilities.SensorHandlerGL2;

/**
 * The tunnel: a GLSurfaceView drawing ConstellationsVisualizer, the radio's play/pause button and
 * the speed buttons.
 */
public class GLActivity extends AppCompatActivity {
    public static boolean enableGyroscope = false;
    /**
     * The user paused the radio here; the settings screens leave the radio alone while it is set.
     */
    public static boolean pressedPause = false;
    /**
     * The radio's play/pause button while this screen exists.
     */
    public static ImageButton imgBtnPlay;

    private GLSurfaceView glSurfaceView;
    private ConstellationsVisualizer visual;
    private SensorHandlerGL2 sensorHandlerGL2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_activity);
        // Clears the flag the main menu set when it opened this screen.
        MainMenuActivity.startOtherActivities = false;

        visual = new ConstellationsVisualizer(this);
        visual.initialize();
        // enableGyroscope is read only here, so a change takes effect the next time this screen is
        // created; with null, the visual gets no sensor handler.
        sensorHandlerGL2 = enableGyroscope ? new SensorHandlerGL2(this) : null;
        visual.setSensorHandlerGL2(sensorHandlerGL2);
        AstralRenderer renderer = new AstralRenderer();
        renderer.setCurrentVisual(visual);

        glSurfaceView = findViewById(R.id.glSurface);
        // Must come before setRenderer, because GLSurfaceView starts its rendering thread there.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);

        imgBtnPlay = findViewById(R.id.imgBtnPlay);
        // Shows pause when the screen opens while the radio is already playing.
        boolean playing = MainMenuActivity.musicHandlerRadio != null && MainMenuActivity.musicHandlerRadio.filePlaying;
        imgBtnPlay.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
        imgBtnPlay.setOnClickListener(v -> playOrPause());
        findViewById(R.id.btnFaster).setOnClickListener(v -> visual.increaseSpeed());
        findViewById(R.id.btnSlower).setOnClickListener(v -> visual.decreaseSpeed());
    }

    private void playOrPause() {
        // With no service or no player, the tap does nothing; this also keeps MyService.player()
        // from throwing.
        if (MyService.instance == null || ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() == null)
            return;
        // Only playing (5) and paused (6) toggle; a tap while starting (4), failed (8) or without
        // a player (0) is ignored.
        if (MusicHandlerRadio.state == 5) {
            MyService.instance.PauseExoplayer();
            MusicHandlerRadio.state = 6;
            pressedPause = true;
            imgBtnPlay.setImageResource(R.drawable.btn_play);
        } else if (MusicHandlerRadio.state == 6) {
            MyService.instance.ResumeExoplayer();
            MusicHandlerRadio.state = 5;
            pressedPause = false;
            imgBtnPlay.setImageResource(R.drawable.btn_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        if (sensorHandlerGL2 != null)
            sensorHandlerGL2.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        if (sensorHandlerGL2 != null)
            sensorHandlerGL2.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still holds this screen's button, so a newer tunnel screen
        // created before this one is destroyed keeps its own.
        if (imgBtnPlay == findViewById(R.id.imgBtnPlay))
            imgBtnPlay = null;
    }
}
