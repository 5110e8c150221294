package com.u17.core.visit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u17.core.cache.MD5KeyMaker;
import com.u17.core.cache.SimpleFileCache;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

/** BaseNetVisitor reaching a loopback server through the device proxy (NetUtil + android.net.Proxy). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreBaseNetVisitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Loopback address and port 0, so the system picks a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Records the Host header plus the path. Through a proxy, Host stays that of the
				// requested URL.
				requests.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
				boolean ok = exchange.getRequestURI().getPath().equals("/comic/1");
				byte[] body = (ok ? "{\"comic_id\":1}" : "not here").getBytes("UTF-8");
				// Only /comic/1 succeeds. Every other path answers 404.
				exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		// Cleared so later tests in the same JVM don't route through a stopped server.
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static final class TextVisitor extends BaseNetVisitor {
		TextVisitor() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected Object covert(byte[] data) {
			// Turns the body into the result object, here plain text in the platform charset.
			return new String(data);
		}
	}

	private static final class Recorder implements Visitor.VisitorListener {
		Object completed;
		String error;

		public void onCompelete(Object tag, Object result) {
			completed = result;
		}

		public void onError(Object tag, int code, String message) {
			error = message;
		}

		public void onProgress(Object tag, long max, long current) {
		}
	}

	@Test
	public void getsThroughProxyAndCaches() throws Exception {
		SimpleFileCache cache = new SimpleFileCache(tmp.getRoot().getAbsolutePath(), new SimpleNormalFileIO());
		// MD5KeyMaker turns the URL into a file name. The cache is still asked by URL.
		cache.setKeyMaker(new MD5KeyMaker());
		TextVisitor visitor = new TextVisitor();
		visitor.setUrl("http://app.u17.com/comic/1");
		visitor.setCache(cache);
		Recorder recorder = new Recorder();
		visitor.setVisitorListener(recorder);

		VisitResult result = visitor.start();
		assertEquals(1, result.getCode());
		assertEquals("{\"comic_id\":1}", result.getResult());
		assertEquals("{\"comic_id\":1}", recorder.completed);
		assertEquals(1, requests.size());
		assertEquals("app.u17.com/comic/1", requests.get(0));
		// The successful response was stored under its URL.
		assertTrue(cache.isExist("http://app.u17.com/comic/1"));

		// second time from the cache, the server is not asked
		assertEquals("{\"comic_id\":1}", visitor.start().getResult());
		assertEquals(1, requests.size());
	}

	@Test
	public void httpErrorIsReportedAfterRetries() {
		TextVisitor visitor = new TextVisitor();
		visitor.setUrl("http://app.u17.com/comic/404");
		// Two attempts in all, so the server sees exactly two requests before the error.
		visitor.setMaxRetryTime(2);
		Recorder recorder = new Recorder();
		visitor.setVisitorListener(recorder);

		VisitResult result = visitor.start();
		assertEquals(-1, result.getCode());
		// The message carries the HTTP status of the failed response.
		assertEquals("错误的HTTP状态404", result.getMessage());
		assertEquals("错误的HTTP状态404", recorder.error);
		assertNull(recorder.completed);
		assertEquals(2, requests.size());
	}
}
