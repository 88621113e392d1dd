package lotus.tunnelf.musicvisualization;

/**
 * One FFT capture of android.media.audiofx.Visualizer: bytes[0] is the real part at 0 Hz,
 * bytes[1] the real part at half the sampling rate, then the real and imaginary parts of each
 * frequency from the lowest up.
 */
public class FFTData {
    public final byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
