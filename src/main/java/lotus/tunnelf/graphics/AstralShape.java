package lotus.tunnelf.graphics;

/**
 * A shape whose vertices, three floats (x, y, z) each, go into a GL vertex buffer.
 */
public abstract class AstralShape {
    float[] vertices;

    public float[] getVertices() {
        return vertices;
    }
}
