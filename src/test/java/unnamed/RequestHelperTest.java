/*
 * Drives RequestHelper against an in-process HTTP server on a free loopback port, whose handler
 * echoes what each request carried and logs it in seen. Comparing the echoes shows how each method
 * encodes parameters; counting seen shows that the file methods and an interrupted download send
 * nothing; and a 404 and a refused connection must end in RequestException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private final List seen = new ArrayList();

	/** Answers each request with its method, query and body, and records what it saw. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					body.write(b);
				}
				// A GET has an empty body, leaving a trailing space; a POST's raw query is null
				// and prints as null.
				String seenLine = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
						+ " " + body.toString("UTF-8");
				seen.add(seenLine);
				byte[] answer = ("答" + seenLine).getBytes("UTF-8");
				// Only /missing answers 404, so every other path returns the echo with 200.
				int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
				exchange.sendResponseHeaders(status, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Map params() {
		// LinkedHashMap keeps name before id, so the encoded query's order is predictable.
		Map map = new LinkedHashMap();
		map.put("name", "张 三");
		map.put("id", "7&8");
		return map;
	}

	@Test
	public void getAndPostCarryTheParametersAndReturnTheBody() throws Exception {
		List list = new ArrayList();
		list.add(new BasicNameValuePair("a", "1"));
		list.add(new BasicNameValuePair("b", "x y"));

		assertEquals("答GET a=1&b=x+y ", RequestHelper.request(RequestMethod.Get, base + "/q", list));
		assertEquals("答POST null a=1&b=x+y", RequestHelper.request(RequestMethod.Post, base + "/q", list));
		// UTF-8 percent-escapes for the Chinese characters, '+' for the space and %26 for the '&'
		// inside the value.
		String encoded = "name=%E5%BC%A0+%E4%B8%89&id=7%268";
		assertEquals("答GET " + encoded + " ", RequestHelper.request(RequestMethod.Get, base + "/q", params()));
		assertEquals("答POST null " + encoded, RequestHelper.request(RequestMethod.Post, base + "/q", params()));
		assertEquals(4, seen.size());

		// The two file methods return an empty string and, as seen stays at 4, make no request.
		assertEquals("", RequestHelper.request(RequestMethod.Get_AVATAR_File, base + "/q", list));
		assertEquals("", RequestHelper.request(RequestMethod.Get_PICTURE_FILE, base + "/q", params()));
		assertEquals(4, seen.size());
	}

	@Test
	public void sendRequestSavesTheBodyUnlessInterrupted() throws Exception {
		File saved = new File(folder.getRoot(), "download.bin");
		assertTrue(RequestHelper.sendRequest(base + "/file", params(), saved.getPath()));
		assertEquals("答GET name=%E5%BC%A0+%E4%B8%89&id=7%268 ", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		File skipped = new File(folder.getRoot(), "skipped.bin");
		// With the interrupt flag set, sendRequest returns false without contacting the server or
		// creating the file, and leaves the flag set.
		Thread.currentThread().interrupt();
		try {
			assertFalse(RequestHelper.sendRequest(base + "/file", params(), skipped.getPath()));
			assertTrue(Thread.currentThread().isInterrupted());
		} finally {
			// Clears the flag so it cannot leak into later tests on this thread.
			Thread.interrupted();
		}
		assertFalse(skipped.exists());
		// Only the first download reached the server; seen is an instance field, so each test
		// starts it empty.
		assertEquals(1, seen.size());
	}

	@Test
	public void errorStatusAndClosedPortEndInRequestException() throws Exception {
		try {
			RequestHelper.request(RequestMethod.Get, base + "/missing", params());
			fail("a 404 must not pass");
		} catch (RequestException expected) {
		}
		// Binding and closing a socket yields a port with nothing listening, so the connection is
		// refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		try {
			RequestHelper.sendRequest("http://127.0.0.1:" + closedPort + "/file", params(),
					new File(folder.getRoot(), "none.bin").getPath());
			fail("a closed port must not pass");
		} catch (RequestException expected) {
		}
	}
}
