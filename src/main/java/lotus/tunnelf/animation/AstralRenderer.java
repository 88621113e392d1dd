/*
 * Passes each GLSurfaceView renderer callback on to the ThreeDVisualAFX set through
 * setCurrentVisual, and does nothing while no visual is set. The visual can be swapped at any time
 * and takes over from the next callback.
 */
package lotus.tunnelf.animation;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AstralRenderer implements GLSurfaceView.Renderer {

    private ThreeDVisualAFX currentVisual;

    public void setCurrentVisual(ThreeDVisualAFX currentVisual) {
        this.currentVisual = currentVisual;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Copy the field once so that the null check and the call use the same reference, even if
        // setCurrentVisual runs in between.
        ThreeDVisualAFX currentVisual = this.currentVisual;
        if(currentVisual != null)
            currentVisual.drawVisual();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ThreeDVisualAFX currentVisual = this.currentVisual;
        if (currentVisual != null)
            currentVisual.surfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ThreeDVisualAFX currentVisual = this.currentVisual;
        if (currentVisual != null)
            currentVisual.surfaceCreated();
    }
}
