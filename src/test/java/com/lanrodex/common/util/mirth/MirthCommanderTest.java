package com.lanrodex.common.util.mirth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * MirthCommander against a listener that this test opens on a free loopback port.
 */
public class MirthCommanderTest {

	private static Path propertiesFolder(String content) throws IOException {
		Path dir = Files.createTempDirectory("mirth");
		Files.writeString(dir.resolve("pricing-db.properties"), content);
		return dir;
	}

	@Test(timeOut = 10000)
	public void flushDrugCacheIsSentInAnMLLPFrameAndAcknowledged() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Path dir = propertiesFolder("mirth.command.host=127.0.0.1\nmirth.command.port=" + server.getLocalPort() + "\n");
			AtomicBoolean answered = new AtomicBoolean();
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					ByteArrayOutputStream frame = new ByteArrayOutputStream();
					int b;
					while (!frame.toString().endsWith("\u001c\r") && (b = in.read()) != -1)
						frame.write(b);
					answered.set(true);
					socket.getOutputStream().write("\u000bACK\u001c\r".getBytes());
					return frame.toString();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			});
			new MirthCommander(dir.toString(), "pricing-db.properties").sendCommand(MirthCommand.FLUSH_DRUG_CACHE);
			Assert.assertTrue(answered.get());
			Assert.assertEquals(received.get(1, TimeUnit.SECONDS),
					"\u000b<MirthCommand>FLUSH_DRUG_CACHE</MirthCommand>\u001c\r");
		}
	}

	@Test(expectedExceptions = IOException.class)
	public void missingPropertiesFileIsRejected() throws Exception {
		new MirthCommander(Files.createTempDirectory("mirth").toString(), "pricing-db.properties");
	}

	@Test(expectedExceptions = IOException.class)
	public void propertiesFileWithoutPortIsRejected() throws Exception {
		new MirthCommander(propertiesFolder("mirth.command.host=localhost\n").toString(), "pricing-db.properties");
	}
}
