/*
 * Stand-in for Mirth Connect, the integration server that MirthCommander talks to, which can't be
 * had here. It is not Mirth: it listens on loopback, reads each MLLP frame (0x0B, payload, 0x1C,
 * 0x0D), prints its payload and answers with an MLLP-framed acknowledgement of that payload.
 *
 * Run: java stubs/MirthListener.java [port]   (default 6661)
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MirthListener {
	static final int SOB = 0x0B;
	static final int EOB = 0x1C;
	static final int RETURN = '\r';

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6661;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("MirthListener stand-in listening on " + server.getLocalSocketAddress());
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					String payload;
					while ((payload = readFrame(in)) != null) {
						System.out.println("received: " + payload);
						String ack = "<ACK>" + payload + "</ACK>";
						out.write(SOB);
						out.write(ack.getBytes());
						out.write(EOB);
						out.write(RETURN);
						out.flush();
					}
				} catch (IOException e) {
					System.out.println("connection failed: " + e.getMessage());
				}
			}
		}
	}

	/** Reads one frame and returns its payload, or null at the end of the stream. */
	static String readFrame(InputStream in) throws IOException {
		int b;
		while ((b = in.read()) != SOB) {
			if (b == -1)
				return null;
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		while ((b = in.read()) != EOB) {
			if (b == -1)
				return null;
			payload.write(b);
		}
		in.read(); // the RETURN that closes the frame
		return payload.toString();
	}
}
