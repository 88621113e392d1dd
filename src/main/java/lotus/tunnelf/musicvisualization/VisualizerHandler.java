package lotus.tunnelf.musicvisualization;

import android.media.audiofx.Visualizer;
import android.util.Log;

/**
 * Captures the FFT of an audio session's output into mFFTBytes, which the visuals read on every
 * frame.
 */
public class VisualizerHandler implements Visualizer.OnDataCaptureListener {
    /**
     * The largest capture Android's Visualizer takes: 512 frequencies.
     */
    private static final int CAPTURE_SIZE = 1024;
    /**
     * The latest FFT; empty while nothing is captured.
     */
    public static byte[] mFFTBytes = new byte[0];
    private Visualizer visualizer;

    public void start(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // no audio effects here (or no RECORD_AUDIO permission): the tunnel keeps its colours
            Log.w("VisualizerHandler", "No visualizer for session " + audioSessionId, e);
            release();
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        mFFTBytes = new byte[0];
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        mFFTBytes = fft.clone();
    }
}
