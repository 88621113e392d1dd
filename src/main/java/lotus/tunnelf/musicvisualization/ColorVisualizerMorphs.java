package lotus.tunnelf.musicvisualization;

import java.util.Arrays;
import java.util.Random;

/**
 * Turns a spectrum into four band colours (deep bass, light bass, mid, light treble) and lays
 * colours out over the vertices of a funnel: jMax rings of kmax vertices, RGBA each.
 */
public class ColorVisualizerMorphs {
    /**
     * Upper edges of the deep bass, light bass and mid bands in Hz; light treble takes the rest.
     */
    private static final float[] BAND_EDGES_HZ = {100f, 300f, 2000f};
    private static final float NYQUIST_HZ = 22050f;
    /**
     * Four colours a scheme, one for each band; setColorScheme picks one by its number.
     */
    private static final float[][][] SCHEMES = {
            {{1f, 0.1f, 0.1f}, {1f, 0.6f, 0f}, {0.1f, 0.9f, 0.2f}, {0.2f, 0.4f, 1f}},     // 101 rainbow
            {{0.6f, 0f, 1f}, {1f, 0f, 0.6f}, {0f, 0.8f, 1f}, {1f, 1f, 1f}},            // 102 neon
            {{1f, 0.3f, 0f}, {1f, 0.8f, 0.1f}, {0.9f, 0.1f, 0.3f}, {1f, 1f, 0.6f}},      // 103 fire
            {{0f, 0.2f, 0.8f}, {0f, 0.6f, 0.8f}, {0.2f, 0.9f, 0.7f}, {0.8f, 1f, 1f}},    // 104 sea
            {{0.2f, 0.5f, 0f}, {0.6f, 0.8f, 0f}, {0.9f, 0.7f, 0.3f}, {0.5f, 1f, 0.5f}},  // 105 forest
            {{0.3f, 0.3f, 0.3f}, {0.5f, 0.5f, 0.5f}, {0.75f, 0.75f, 0.75f}, {1f, 1f, 1f}} // 106 grey
    };
    private static final int FIRST_SCHEME = 101;

    public final float[] deepBass = new float[3];
    public final float[] lightBass = new float[3];
    public final float[] mid = new float[3];
    public final float[] lightTreble = new float[3];

    /**
     * Band levels in 0..1, in the order of the colour arrays above.
     */
    private final float[] levels = new float[4];
    private final float[] baseColor;
    private final float[][] basePalette;
    private final boolean morph;
    private float staticColor;
    private int colorChangeHowOften = 1;
    private int calculations = 0;
    private int turn;
    private float[][] palette;

    /**
     * red, green and blue (0..255) give the colour of every band while no scheme is set; with
     * morph the palette turns by one band every colorChangeHowOften colour calculations, from a
     * random start.
     */
    public ColorVisualizerMorphs(Random rand, int red, int green, int blue, boolean morph) {
        baseColor = new float[]{red / 255f, green / 255f, blue / 255f};
        basePalette = new float[][]{baseColor, baseColor, baseColor, baseColor};
        palette = basePalette;
        this.morph = morph;
        turn = morph ? rand.nextInt(4) : 0;
        for (float[] band : new float[][]{deepBass, lightBass, mid, lightTreble})
            System.arraycopy(baseColor, 0, band, 0, 3);
    }

    /**
     * The brightness every band has at silence, 0..1.
     */
    public void setStaticColor(float staticColor) {
        this.staticColor = staticColor;
    }

    public void setColorChangeHowOften(int colorChangeHowOften) {
        this.colorChangeHowOften = Math.max(1, colorChangeHowOften);
    }

    /**
     * Schemes 101 to 106; any other number keeps the constructor's colour for every band.
     */
    public void setColorScheme(int scheme) {
        int index = scheme - FIRST_SCHEME;
        palette = index >= 0 && index < SCHEMES.length ? SCHEMES[index] : basePalette;
    }

    /**
     * Each band's level is its loudest frequency's magnitude over 128, at most 1. An empty
     * capture is silence.
     */
    public void renderBaseMidTreble(FFTData data) {
        Arrays.fill(levels, 0f);
        byte[] fft = data.bytes;
        int bins = fft == null ? 0 : fft.length / 2;
        for (int k = 1; k < bins; k++) {
            float hz = k * NYQUIST_HZ / bins;
            int band = 0;
            while (band < BAND_EDGES_HZ.length && hz >= BAND_EDGES_HZ[band]) band++;
            float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]) / 128f;
            levels[band] = Math.max(levels[band], Math.min(1f, magnitude));
        }
    }

    /**
     * Band b takes palette colour (b + shift) mod 4, bright by the static colour plus its level,
     * at most 1.
     */
    public void calculateBassMidTrebleColors(int shift) {
        if (morph && ++calculations % colorChangeHowOften == 0) turn++;
        float[][] bands = {deepBass, lightBass, mid, lightTreble};
        for (int b = 0; b < 4; b++) {
            float[] color = palette[Math.floorMod(b + shift + turn, 4)];
            float brightness = Math.min(1f, staticColor + levels[b]);
            for (int c = 0; c < 3; c++) bands[b][c] = color[c] * brightness;
        }
    }

    /**
     * Runs from c1 at the first ring through c2 and c3 to c4 at the last, at the given alpha.
     */
    public void infraColors(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax, float alpha,
                            float[] colors) {
        float[][] c = {c1, c2, c3, c4};
        for (int v = 0; v < jMax * kmax; v++)
            setColor(colors, v, c, 3f * (v / kmax) / Math.max(1, jMax - 1), alpha, false);
    }

    /**
     * Lays the four colours out by pattern: 3 ring by ring, 5 in stripes along the funnel, 7
     * chequered, 11 a gradient over the first wayLength vertices, 12 four long sections, 19 a
     * spiral, 20 round each ring; 100 (and any other) in soft waves from ring to ring. With blend
     * each vertex moves from its colour towards the new one by alpha and is opaque; else it takes
     * the new colour with that alpha. Fills the first total vertices, at most jMax * kmax.
     */
    public void mentalColors(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax, int pattern,
                             float alpha, float[] colors, int wayLength, int total, boolean blend) {
        float[][] c = {c1, c2, c3, c4};
        int vertices = Math.min(total, jMax * kmax);
        for (int v = 0; v < vertices; v++) {
            int j = v / kmax, k = v % kmax;
            float position;
            switch (pattern) {
                case 3: position = j % 4; break;
                case 5: position = k % 4; break;
                case 7: position = (j + k) % 4; break;
                case 11: position = 3f * Math.min(v, wayLength) / wayLength; break;
                case 12: position = 4 * j / jMax; break;
                case 19: position = 4f * ((j + k) % kmax) / kmax; break;
                case 20: position = 4f * k / kmax; break;
                default: position = 4f * (j % 8) / 8; break;
            }
            setColor(colors, v, c, position, alpha, blend);
        }
    }

    /**
     * position runs over the four colours: 0 is c[0], 1.5 halfway from c[1] to c[2], 3.5 halfway
     * from c[3] back to c[0].
     */
    private static void setColor(float[] colors, int vertex, float[][] c, float position, float alpha,
                                 boolean blend) {
        int from = (int) position % 4;
        float towards = position - (int) position;
        float[] a = c[from], b = c[(from + 1) % 4];
        int i = vertex * 4;
        for (int ch = 0; ch < 3; ch++) {
            float color = a[ch] + (b[ch] - a[ch]) * towards;
            colors[i + ch] = blend ? colors[i + ch] + (color - colors[i + ch]) * alpha : color;
        }
        colors[i + 3] = blend ? 1f : alpha;
    }
}
