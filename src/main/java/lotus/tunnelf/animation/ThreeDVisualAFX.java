/*
 * Base class for visuals driven by AstralRenderer. It declares the surface, initialize, draw and
 * speed hooks and holds the frame-pacing state. loopDelay is the minimum frame time in
 * milliseconds that drawVisual enforces, and it starts at 0, so there is no pacing until it
 * changes.
 */
package lotus.tunnelf.animation;

public abstract class ThreeDVisualAFX {
    final float loopDelayIncrC;

    float loopDelay = 0f;
    final float loopDelayDecC;
    public boolean inited = false;
    private boolean alwaysLandscape = false;

    long loopStartTime;
    long loopEndTime;
    int loopTime;

    ThreeDVisualAFX(){
        loopDelayIncrC = 1.04f;
        loopDelayDecC = 0.975f;
    }

    public abstract void increaseSpeed();

    public abstract void decreaseSpeed();

    public abstract void surfaceCreated();

    public abstract void surfaceChanged(int width, int height);

    public abstract void initialize();

    public abstract void drawVisual();

    public void setAlwaysLandscape(boolean alwaysLandscape) {
        this.alwaysLandscape = alwaysLandscape;
    }
}
