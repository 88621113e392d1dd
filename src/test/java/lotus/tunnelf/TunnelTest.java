/*
 * Tests the tunnel screen through its renderer, called by hand on the test thread with the
 * recording GL. Frames must move the tunnel and bind either one texture per funnel or one shared
 * texture, as the texture setting says. The buttons must speed it up and slow it down, and
 * rotation-vector events must turn it when the gyroscope flag is on. Movement and turning are read
 * from the MVP matrix the recording GL keeps after each frame. The last test builds one thin
 * funnel and checks its array sizes and its indices.
 */
package lotus.tunnelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import java.util.HashSet;

import lotus.tunnelf.contexts.GLActivity;
import lotus.tunnelf.graphics.FunnelShapeThin;
import lotus.tunnelf.utilities.SettingsHandlerAlien;
import lotus.tunnelf.utilities.TheLibrary;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = RecordingGLES20.class)
public class TunnelTest extends AppTest {
    private GLActivity tunnel;
    private GLSurfaceView.Renderer renderer;

    /**
     * The tunnel screen with its renderer driven as the GL thread would: created, sized, a frame.
     */
    private void openTunnel() {
        // setup runs create, start and resume. The surface's renderer is then taken from its
        // private field, so the test can call it directly.
        tunnel = Robolectric.buildActivity(GLActivity.class).setup().get();
        renderer = ReflectionHelpers.getField(tunnel.findViewById(R.id.glSurface), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        // One frame is drawn first, so mvp already holds a matrix when frameStep reads it.
        renderer.onDrawFrame(null);
    }

    /**
     * How far the tunnel moves in one frame: the MVP's w row holds -z of the model's place.
     */
    private float frameStep() {
        // A positive step means the model moved forward. For example, if mvp[15] is 10 before the
        // frame and 9.5 after it, the step is 0.5.
        float before = RecordingGLES20.mvp[15];
        renderer.onDrawFrame(null);
        return before - RecordingGLES20.mvp[15];
    }

    @Test
    public void framesMoveTheTunnelAndBindTexturesAsSet() {
        // With texture 0, each funnel binds its own texture. Setting 5 later makes every funnel
        // bind one shared texture, as the two checks show.
        SettingsHandlerAlien.texture = 0;
        openTunnel();
        assertTrue(frameStep() > 0);
        RecordingGLES20.boundTextures.clear();
        renderer.onDrawFrame(null);
        // The recording GL gives every texture a different name, so the set counts different
        // textures bound in one frame.
        assertTrue("one texture a funnel", new HashSet<>(RecordingGLES20.boundTextures).size() > 10);

        SettingsHandlerAlien.texture = 5;
        RecordingGLES20.boundTextures.clear();
        renderer.onDrawFrame(null);
        // The setting is changed between frames, with no restart, and the very next frame already
        // binds a single texture.
        assertEquals("one texture for all", 1, new HashSet<>(RecordingGLES20.boundTextures).size());
    }

    @Test
    public void fasterAndSlowerChangeTheSpeed() {
        openTunnel();
        float step = frameStep();
        tunnel.findViewById(R.id.btnFaster).performClick();
        float faster = frameStep();
        // One faster press must raise the step by more than 30%. Two slower presses must then
        // bring it below 60% of the faster step: with a step of 1, faster must be above 1.3, and
        // the final step below 0.78 at that value.
        assertTrue(faster > step * 1.3f);
        tunnel.findViewById(R.id.btnSlower).performClick();
        tunnel.findViewById(R.id.btnSlower).performClick();
        assertTrue(frameStep() < faster * 0.6f);
    }

    @Test
    public void turningThePhoneTurnsTheTunnel() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the manager before the screen opens, so the screen can find it
        // and register for it.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        GLActivity.enableGyroscope = true;
        openTunnel();
        // the first rotation handled is the reference: the tunnel runs straight ahead
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0f, 0f, 0f}).setTimestamp(1).build());
        renderer.onDrawFrame(null);
        // In GL's column-major order, mvp[7] is the y entry of the w row, so 0 means the view axis
        // has no vertical tilt.
        assertEquals(0f, RecordingGLES20.mvp[7], 1e-4f);
        // turned 20 degrees about x: sin(10 degrees) as the vector's x
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0.17365f, 0f, 0f}).setTimestamp(2).build());
        renderer.onDrawFrame(null);
        // The y entry must move at least 0.1 away from 0, so a rounding-sized change would not
        // pass.
        assertNotEquals(0f, RecordingGLES20.mvp[7], 0.1f);
    }

    @Test
    public void funnelArraysFitTheIndices() {
        // Each array below is sized by 600 vertices: three floats per position, four per colour
        // and two per texel.
        FunnelShapeThin funnel = new FunnelShapeThin(600, 30, 1, 1, 2.73f, 6, 0.17f, 0f);
        funnel.CreateGeometry();
        assertEquals(600 * 3, funnel.getVertices().length);
        assertEquals(600 * 4, funnel.getColors().length);
        funnel.createTexels20RowsWith6();
        assertEquals(600 * 2, funnel.getTexels().length);
        // Indices are shorts, and each one must name one of the 600 vertices, 0 to 599, or drawing
        // would read past the arrays.
        for (short index : TheLibrary.createIndices(600, 20))
            assertTrue(index >= 0 && index < 600);
    }
}
