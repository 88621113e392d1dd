package lotus.tunnelf.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import lotus.tunnelf.graphics.AstralShape;
import lotus.tunnelf.utilities.SensorHandlerGL2;

/**
 * Shared GL ES 2.0 helpers for matrix composition, direct buffers and textures. The sensor handler
 * is static, so one setter call affects every visual.
 */
public abstract class GL2Visual extends ThreeDVisualAFX {

    private static SensorHandlerGL2 sensorHandlerGL2;

    /** Allocate storage for the final combined matrix. This will be passed into the shader program. */
    private final float[] mMVPMatrix = new float[16];


    /** Store the projection matrix. This is used to project the scene onto a 2D viewport. */
    final float[] mProjectionMatrix = new float[16];

    final float[] mViewMatrix = new float[16];

    /** Store the model matrix. This matrix is used to move models from object space (where each model can be thought
     of being located at the center of the universe) to world space. */
    final float[] mModelMatrix = new float[16];

    int mMVPMatrixHandle;
    int mTextureUniformHandler;
    int mTextureDataHandler[];
    int mColorHandler;
    int mColorSwitchHandler;
    int mTexCoordinatesHandler;

    protected boolean landscape_X_Bigger = true;
    final boolean alwaysLandscape = false;
    int[] textureHandler;
    int mPositionHandler;

    /**
     * Order matters: the result is projection * view * model. The upload goes to the program
     * currently in use.
     */
    void fixMatrices(){
        // This multiplies the view matrix by the model matrix, and stores the result in the MVP matrix (which currently contains model * view).
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

        // This multiplies the modelview matrix by the projection matrix,
        //     and stores the result in the MVP matrix (which now contains model * view * projection).
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    }

    FloatBuffer makeFloatBuffer(float[] vertices) {
        // 4 bytes per float. The buffer is direct and in native order because GL reads this memory
        // without conversion.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer temp = byteBuf.asFloatBuffer();
        // After the put, position is rewound to 0 so GL reads from the first vertex.
        temp.put(vertices);
        ((Buffer) temp).position(0);
        return temp;
    }

    /**
     * textureHandler[index] must already hold a generated texture name. A null bitmap is decoded
     * from resource textureId instead.
     */
    void makeTexture(int index, int textureId, Bitmap bitmap, Context context) {

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    textureId);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                textureHandler[index]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Set wrapping
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // CLAMP_TO_EDGE with non-mipmap LINEAR filtering lets ES 2.0 sample bitmaps whose sides
        // are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    FloatBuffer createVertexBuffer(AstralShape shape){
        float[] vertices = shape.getVertices();
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer temp = byteBuf.asFloatBuffer();
        temp.put(vertices);
        ((Buffer) temp).position(0);
        return temp;
    }

    private synchronized SensorHandlerGL2 getSensorHandlerGL2(){
        return sensorHandlerGL2;
    }

    public synchronized void setSensorHandlerGL2(SensorHandlerGL2 sensorHandlerGL2) {
        GL2Visual.sensorHandlerGL2 = sensorHandlerGL2;
    }

    /**
     * Does nothing until setSensorHandlerGL2 has been called.
     */
    void handleGyroscopeRotation(int modifier){
        if (getSensorHandlerGL2() != null)
            getSensorHandlerGL2().handleGyroscopeRotation(modifier, 0, 30.3f, null, mModelMatrix);
    }
}
