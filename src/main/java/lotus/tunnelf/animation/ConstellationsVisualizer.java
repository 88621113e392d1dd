/*
 * Presents a MagicLotusJourneyGL2 scene as a GL2Visual and forwards the initialize, surface and
 * speed calls to it unchanged. Each drawVisual clears the color and depth buffers, draws one
 * frame, then sleeps for the rest of loopDelay, so each frame takes at least loopDelay
 * milliseconds.
 */
package lotus.tunnelf.animation;

import android.content.Context;
import android.opengl.GLES20;

public class ConstellationsVisualizer extends GL2Visual {

    private final MagicLotusJourneyGL2 constellations;

    public ConstellationsVisualizer(Context context) {
        super();
        this.constellations = new MagicLotusJourneyGL2(context);
    }

    @Override
    public void initialize() {
        constellations.initialize();
    }

    @Override
    public void surfaceChanged(int width, int height) {
        constellations.surfaceChanged(width, height);
    }

    @Override
    public void drawVisual() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        loopStartTime = System.currentTimeMillis();
        constellations.drawGL();
        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        // With the default loopDelay of 0 it never sleeps. The cast truncates loopDelay before the
        // subtraction: for example, 20.8 with a 7 ms draw sleeps 20 - 7 = 13 ms.
        if (loopTime < loopDelay)
            try {
                Thread.sleep((long) loopDelay - loopTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void surfaceCreated() {
        constellations.surfaceCreated();
    }

    @Override
    public void increaseSpeed() {
        constellations.increaseSpeed();
    }

    @Override
    public void decreaseSpeed() {
        constellations.decreaseSpeed();
    }
}
