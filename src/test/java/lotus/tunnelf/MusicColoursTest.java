/*
 * Tests that music drives the tunnel's colours. One test runs the tunnel screen with music marked
 * active, feeds the radio player's visualizer chosen spectra and compares the vertex colours the
 * recording GL keeps from each frame. The other calls the colour code directly and checks that
 * every value it writes for a set of patterns lies within 0 to 1. The field spectrum is what the
 * visualizer source reads, so frameColours sets it before it triggers a capture.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;
import android.opengl.GLSurfaceView;

import java.util.Arrays;
import java.util.Random;

import lotus.tunnelf.audio.ExoPlayerHandler;
import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.contexts.MainMenuActivity;
import lotus.tunnelf.musicvisualization.ColorVisualizerMorphs;
import lotus.tunnelf.musicvisualization.FFTData;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = RecordingGLES20.class)
public class MusicColoursTest extends AppTest {
    private byte[] spectrum;

    /**
     * A capture of 512 frequencies up to 22050 Hz, loud at one of them.
     */
    private static byte[] loudAt(int frequency) {
        byte[] fft = new byte[1024];
        // Each frequency takes a pair of bytes, so 2 * frequency is its first byte. With 512 bins
        // over 22050 Hz, a bin is about 43 Hz wide: loudAt(2) sets fft[4], near 86 Hz, and
        // loudAt(300) sets fft[600], near 12.9 kHz.
        fft[2 * frequency] = 127;
        return fft;
    }

    private float[] frameColours(GLSurfaceView.Renderer renderer, Visualizer visualizer, byte[] capture) {
        spectrum = capture;
        // The trigger makes the visualizer ask its source for a capture, which copies the current
        // spectrum, before the frame below is drawn.
        shadowOf(visualizer).triggerDataCapture();
        renderer.onDrawFrame(null);
        return RecordingGLES20.colors.clone();
    }

    @Test
    public void theRadiosSpectrumColoursTheFunnels() {
        MainMenuActivity menu = startMenu();
        shadowOf(MainMenuActivity.audiomanager).setIsMusicActive(true);
        GLActivity tunnel = open(menu, R.id.btnTunnel, GLActivity.class).get();
        SettingsHandlerAlien.mtheme = 1;
        // The renderer is read from the surface view's private field and called by hand on the
        // test thread.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(tunnel.findViewById(R.id.glSurface), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        // the visualizer that the radio's player started: its source is this test's spectrum
        Visualizer visualizer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ExoPlayerHandler.GetExoplayerhandler(), "visualizerHandler"), "visualizer");
        // Every capture now returns the current spectrum field. Copying fft.length bytes needs
        // spectrum to be at least as long as the capture buffer, as the 1024-byte arrays here are.
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                System.arraycopy(spectrum, 0, fft, 0, fft.length);
                return Visualizer.SUCCESS;
            }
        });

        // A silent frame comes first, so the loud frames are compared after a known quiet capture.
        frameColours(renderer, visualizer, new byte[1024]);
        float[] bass = frameColours(renderer, visualizer, loudAt(2));
        float[] treble = frameColours(renderer, visualizer, loudAt(300));
        float[] white = new float[bass.length];
        Arrays.fill(white, 1f);
        // Bass and treble must colour the funnels differently, and neither may leave every colour
        // at full white.
        assertFalse(Arrays.equals(bass, treble));
        assertFalse(Arrays.equals(white, bass));
        assertFalse(Arrays.equals(white, treble));
    }

    @Test
    public void everyPatternFillsTheColoursWithin0And1() {
        // The seeded Random(1) makes the colours the same on every run.
        ColorVisualizerMorphs morphs = new ColorVisualizerMorphs(new Random(1), 170, 65, 99, true);
        morphs.setColorScheme(101);
        morphs.setStaticColor(0.15f);
        // One bass-heavy spectrum, loud at bin 2, is analysed before the band colours are
        // calculated, so deepBass, lightBass, mid and lightTreble hold values for the calls below.
        morphs.renderBaseMidTreble(new FFTData(loudAt(2)));
        morphs.calculateBassMidTrebleColors(0);
        // 600 vertices of four colour components each, 2400 floats.
        float[] colors = new float[600 * 4];
        for (int pattern : new int[]{0, 3, 5, 7, 11, 12, 19, 20, 100}) {
            // Filling with NaN makes any slot the pattern leaves unwritten fail the range check,
            // since a comparison with NaN is false.
            Arrays.fill(colors, Float.NaN);
            // Pattern 0 goes through infraColors; every other number is passed to mentalColors as
            // the pattern.
            if (pattern == 0)
                morphs.infraColors(morphs.deepBass, morphs.lightBass, morphs.mid, morphs.lightTreble, 30, 20, 1f, colors);
            else
                morphs.mentalColors(morphs.deepBass, morphs.lightBass, morphs.mid, morphs.lightTreble, 30, 20,
                        pattern, 1f, colors, 300, 600, false);
            for (float value : colors)
                assertTrue("pattern " + pattern + ": " + value, value >= 0f && value <= 1f);
        }
    }
}
