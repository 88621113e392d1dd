/*
 * Holds GLSL ES source for one vertex shader and two fragment shaders, and compiles shader objects
 * through loadShader. The vertex shader transforms a_Position by u_MVPMatrix and passes the color
 * and texture coordinates on as varyings, which the fragment shaders read by matching names.
 */
package lotus.tunnelf.animation;

import android.opengl.GLES20;

class ShaderLibrary {
    MagicLotusJourneyGL2 magicLotusJourneyGL2;

    public ShaderLibrary(MagicLotusJourneyGL2 magicLotusJourneyGL2) {
        this.magicLotusJourneyGL2 = magicLotusJourneyGL2;
    }

    static final String vertexShaderCode =
            "uniform mat4 u_MVPMatrix;" +      // matrice
            "attribute vec4 a_Position;" +     // vertici
            "attribute vec4 a_Color_Buffer;" + // colore
            "attribute vec2 a_TexCoordinates;"+// coordinate texture
            "varying vec2 v_TexCoordinates;"+  // coordinate texture in out
            "varying vec4 v_Color_Buffer;"+    // colore in out
            "void main() {"+
            "v_Color_Buffer = a_Color_Buffer;"+
            "v_TexCoordinates = a_TexCoordinates;"+
            "gl_Position= u_MVPMatrix* a_Position;"+
            "}";

    /**
     * Exponential-squared fog: exp2(-d*d*z*z*LOG2) equals e^(-d*d*z*z), with z a depth estimate
     * from gl_FragCoord. For example, density 0.1 at depth 10 gives e^-1, about 0.37, so the pixel
     * is 37% texture and 63% fog color before its alpha is scaled by u_Alpha.
     */
    static final String FRAGMENT_SHADER_FOG_ALPHA_TEXTURES2  = "precision mediump float;"+
            "uniform sampler2D u_Texture;"+
            "uniform float u_Density;"+ /* Fog density */
            "uniform vec4 u_Fog_Color;"+ /* Fog color */
            "uniform float u_Alpha;"+ /* Global alpha value */
            "varying vec2 v_TexCoordinates;" +
            "void main() {"+
            "vec4 frag_color;" +
            "const float LOG2 = 1.442695;" + // 1 / ln(2)
            "float z = gl_FragCoord.z / gl_FragCoord.w;" +
            "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);" +
            "fogFactor = clamp(fogFactor, 0.0, 1.0);" +

            "frag_color = (texture2D(u_Texture, v_TexCoordinates));" +
            "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
            "gl_FragColor.a *= u_Alpha;" +
            "}";

    /**
     * u_Boolean works as a switch tested against 0.5: 1.0 tints the texel by the interpolated
     * vertex color, and 0.0 draws the texel as it is.
     */
    static final String FRAGMENT_SHADER_TEXTURES_COLORS2  = "precision mediump float;"+
            "uniform sampler2D u_Texture;"+
            "uniform float u_Boolean;" +
            "varying vec2 v_TexCoordinates;" +
            "varying vec4 v_Color_Buffer;"+
            "void main() {"+
            "vec4 frag_color;" +
            "if(u_Boolean > 0.5){" +
                "frag_color = v_Color_Buffer * (texture2D(u_Texture, v_TexCoordinates)  );" +
            "} else {" +
                "frag_color = (texture2D(u_Texture, v_TexCoordinates)  );" +
            "}" +
            "  gl_FragColor = frag_color;"+
            "}";

    /**
     *
     * @param type: shader type fragment or vertex
     * @param shaderCode: the shader code
     * @return the shader reference
     */
    int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        // check if compilation succeeded
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // A zero status means the compile failed. The shader is deleted and 0 is returned, which
        // GL treats as no shader, so callers must check for 0 before linking.
        if (compileStatus[0] == 0) {
            // if compilation failed delete shader, and hand back 0, no shader
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
