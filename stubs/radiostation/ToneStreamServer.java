/*
 * Stand-in for an internet radio station (the channel servers cannot be reached here): a small
 * HTTP server on 127.0.0.1 that streams a tone it generates, as 16-bit PCM in a WAV stream, to
 * every client until the client hangs up.
 * Run: java -cp target/classes radiostation.ToneStreamServer PORT [HZ]
 */
package radiostation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ToneStreamServer implements Runnable {
    private static final int SAMPLE_RATE = 22050;
    private final ServerSocket serverSocket;
    private final double hz;

    public ToneStreamServer(int port, double hz) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.hz = hz;
    }

    public static void main(String[] args) throws IOException {
        ToneStreamServer server = new ToneStreamServer(Integer.parseInt(args[0]),
                args.length > 1 ? Double.parseDouble(args[1]) : 440);
        System.out.println("Streaming a tone on http://127.0.0.1:" + args[0] + "/");
        server.run();
    }

    /**
     * Serves in a daemon thread until close.
     */
    public ToneStreamServer start() {
        Thread thread = new Thread(this, "ToneStreamServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread thread = new Thread(() -> stream(client), "ToneStreamClient");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void stream(Socket client) {
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            // read the request head up to its blank line; the path does not matter
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) return;
                matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(wavHeader());
            byte[] chunk = new byte[SAMPLE_RATE / 10 * 2];
            ByteBuffer samples = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            for (long n = 0; !serverSocket.isClosed(); ) {
                samples.clear();
                while (samples.hasRemaining())
                    samples.putShort((short) (12000 * Math.sin(2 * Math.PI * hz * n++ / SAMPLE_RATE)));
                out.write(chunk);
            }
        } catch (IOException e) {
            // the client hung up
        }
    }

    /**
     * A mono 16-bit WAV header whose data is as long as WAV allows: the stream has no end.
     */
    private static byte[] wavHeader() {
        int dataSize = Integer.MAX_VALUE - 36;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize + 36)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }
}
