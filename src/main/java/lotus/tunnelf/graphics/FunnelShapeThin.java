package lotus.tunnelf.graphics;

import java.util.Arrays;

/**
 * A funnel around the z axis: jMax rings of total/jMax vertices each, the first ring at z with the
 * given radius, each next ring ringStep further along z and wider by flare times the square of its
 * number. Ring vertices run round the ring in order, so TheLibrary.createIndices joins ring to
 * ring.
 */
public class FunnelShapeThin extends AstralShape {
    private final int total, jMax, kMax;
    private final int xStretch, yStretch;
    private final float ringStep, radius, flare, z;
    private float[] colors;
    private float[] texels;

    public FunnelShapeThin(int total, int jMax, int xStretch, int yStretch, float ringStep, float radius,
                           float flare, float z) {
        this.total = total;
        this.jMax = jMax;
        this.kMax = total / jMax;
        this.xStretch = xStretch;
        this.yStretch = yStretch;
        this.ringStep = ringStep;
        this.radius = radius;
        this.flare = flare;
        this.z = z;
    }

    /**
     * Fills the vertices (3 floats a vertex) and the colours (RGBA, 4 floats a vertex, opaque
     * white).
     */
    public void CreateGeometry() {
        vertices = new float[total * 3];
        for (int j = 0; j < jMax; j++) {
            float ringRadius = radius + flare * j * j;
            for (int k = 0; k < kMax; k++) {
                int v = (j * kMax + k) * 3;
                double a = 2 * Math.PI * k / kMax;
                vertices[v] = (float) (xStretch * ringRadius * Math.cos(a));
                vertices[v + 1] = (float) (yStretch * ringRadius * Math.sin(a));
                vertices[v + 2] = z + j * ringStep;
            }
        }
        colors = new float[total * 4];
        Arrays.fill(colors, 1f);
    }

    public float[] getColors() {
        return colors;
    }

    /**
     * Two floats (s, t) a vertex, from the last createTexels call.
     */
    public float[] getTexels() {
        return texels;
    }

    public void createTexels20RowsWith4() {
        createTexels(4);
    }

    public void createTexels20RowsWith6() {
        createTexels(6);
    }

    public void createTexels20RowsWith3() {
        createTexels(3);
    }

    /**
     * The texture spans `across` vertices round a ring and `across` rings along the funnel, then
     * runs back mirrored, so the texels stay in 0..1 (the textures clamp to their edges).
     */
    private void createTexels(int across) {
        texels = new float[total * 2];
        for (int v = 0; v < total; v++) {
            texels[v * 2] = mirrored(v % kMax, across);
            texels[v * 2 + 1] = mirrored(v / kMax, across);
        }
    }

    private static float mirrored(int step, int across) {
        int p = step % (2 * across);
        return (p <= across ? p : 2 * across - p) / (float) across;
    }
}
