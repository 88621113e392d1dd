package lotus.tunnelf.utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * Listens to the device's rotation sensor and turns a model matrix by how far the device has
 * turned from a reference rotation. Sensor events come on the main thread, the matrix is turned
 * on the GL thread.
 */
public class SensorHandlerGL2 implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] rotation = new float[9];
    private final float[] remapped = new float[9];
    private final float[] angles = new float[3];
    private float[] reference;
    private boolean hasRotation = false;

    public SensorHandlerGL2(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        hasRotation = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Turns modelMatrix (from offset) by the latest device rotation against referenceRotation, a
     * 3x3 rotation matrix; with null, the first rotation handled is the reference. The display
     * rotation (Surface.ROTATION_*) remaps the device axes to the screen's. Each angle is held
     * within +-maxDegrees.
     */
    public synchronized void handleGyroscopeRotation(int screenRotation, int offset, float maxDegrees,
                                                     float[] referenceRotation, float[] modelMatrix) {
        if (!hasRotation)
            return;
        switch (screenRotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapped);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remapped);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remapped);
                break;
            default:
                System.arraycopy(rotation, 0, remapped, 0, 9);
        }
        if (referenceRotation == null) {
            if (reference == null)
                reference = remapped.clone();
            referenceRotation = reference;
        }
        // angles: about z (azimuth), about x (pitch), about y (roll), in radians
        SensorManager.getAngleChange(angles, remapped, referenceRotation);
        Matrix.rotateM(modelMatrix, offset, held(angles[1], maxDegrees), 1f, 0f, 0f);
        Matrix.rotateM(modelMatrix, offset, held(angles[2], maxDegrees), 0f, 1f, 0f);
        Matrix.rotateM(modelMatrix, offset, held(angles[0], maxDegrees), 0f, 0f, 1f);
    }

    private static float held(float radians, float maxDegrees) {
        return Math.max(-maxDegrees, Math.min(maxDegrees, (float) Math.toDegrees(radians)));
    }
}
