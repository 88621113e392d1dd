package lotus.tunnelf;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A GL that names every texture, shader and program, compiles and links all, and records what the
 * tests look at: the textures bound, the last MVP matrix and the last vertex colours. As in GL, a
 * uniform location is its program's own: a matrix set at another program's location is lost.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    public static final List<Integer> boundTextures = new ArrayList<>();
    public static final float[] mvp = new float[16];
    public static float[] colors;
    private static int names = 1;
    private static int program;

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = names++;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return names++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return names++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return name.equals("a_Position") ? 0 : name.equals("a_Color_Buffer") ? 1 : 2;
    }

    @Implementation
    protected static void glUseProgram(int used) {
        program = used;
    }

    @Implementation
    protected static int glGetUniformLocation(int of, String name) {
        return of * 100 + name.length();
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        boundTextures.add(texture);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        if (location / 100 == program) System.arraycopy(value, offset, mvp, 0, 16);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
        if (index != 1) return;
        FloatBuffer floats = ((FloatBuffer) data).duplicate();
        colors = new float[floats.remaining()];
        floats.get(colors);
    }
}
