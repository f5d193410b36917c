package com.bq.tv.cache;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UriManagerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void fileAndHttpAddressesAreReadAndAnUnansweredOneGivesNull() throws Exception {
		UriManager.initUriManager(RuntimeEnvironment.getApplication());
		final byte[] data = new byte[40000];
		for (int i = 0; i < data.length; i++) {
			// i * 31 cast to byte repeats only every 256 bytes, so a shifted or truncated read
			// fails the comparison.
			data[i] = (byte) (i * 31);
		}
		File file = temp.newFile("data.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		try (InputStream in = UriManager.getUrlInputStream("file://" + file.getPath())) {
			assertArrayEquals(data, ByteStreams.toByteArray(in));
		}

		// Port 0 lets the system pick a free port, which getAddress reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data.bin", exchange -> {
			// The declared length equals the body, so the client's stream ends cleanly after the
			// last byte.
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(data);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin";
		try (InputStream in = UriManager.getUrlInputStream(url)) {
			assertArrayEquals(data, ByteStreams.toByteArray(in));
		} finally {
			server.stop(0);
		}
		// The server is gone, so nothing listens at its port.
		assertNull(UriManager.getUrlInputStream(url));
	}
}
