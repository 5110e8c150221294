package com.u17.comic.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u17.comic.NetAccessURL;
import com.u17.core.visit.VisitResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * JsonVisitor reaching a local server through the device's HTTP proxy
 * (http.proxyHost / http.proxyPort, read by NetUtil + android.net.Proxy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonVisitorTest {

	/**
	 * Started fresh for each test. Its port becomes the HTTP proxy port, so every request the
	 * visitor makes lands here, whatever host the URL names.
	 */
	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, so it needs a concurrent
	 * list.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile because the test sets it before start() and the server thread reads it.
	 */
	private volatile int status = 200;
	private volatile String body = "";

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, so runs never clash over a fixed one.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requested.add(exchange.getRequestURI().toString());
				byte[] bytes = body.getBytes("UTF-8");
				// HttpServer reads a length of -1 as "no body", while 0 would switch to chunked
				// encoding. An empty body therefore needs -1.
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// Set only after start(), once the picked port is known.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Cleared so later tests in the same JVM don't route through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void fetchesAnAnswerThroughTheDeviceProxyAndWrapsABareObject() throws Exception {
		body = "{\"code\":1,\"total\":3,\"data\":[]}";
		JsonVisitor visitor = new JsonVisitor(app());
		visitor.setUrl(NetAccessURL.getComicInfoURL(app(), 5));

		VisitResult result = visitor.start();

		assertEquals(1, result.getCode());
		JSONArray array = (JSONArray) result.getResult();
		// The server answers with a bare object, and the visitor wraps it in a one-element array.
		assertEquals(1, array.length());
		assertEquals(3, array.getJSONObject(0).getInt("total"));
		// the request went to the proxy (this server) with the app's absolute URL
		assertEquals(1, requested.size());
		String uri = requested.get(0);
		// Through a proxy the request line carries the absolute URL, so the host is visible here.
		// The t= value varies and is left unchecked.
		assertTrue(uri, uri.startsWith("http://app.comicsite.example/android/phone/comic_127.php?comic_id=5&t="));
	}

	@Test
	public void anHttpErrorIsRetriedAndReportedAsError() {
		status = 500;
		body = "oops";
		JsonVisitor visitor = new JsonVisitor(app());
		visitor.setUrl(NetAccessURL.getHotTagURL(app()));

		VisitResult result = visitor.start();

		assertEquals(-1, result.getCode());
		assertEquals("错误的HTTP状态500", result.getMessage());
		assertNull(result.getResult());
		// One failed status produces three requests: the visitor retries before it reports the
		// error.
		assertEquals(3, requested.size());
	}

	@Test
	public void withoutNetworkNothingIsRequested() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the active network disconnected, the visitor must fail before it opens any
		// connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		JsonVisitor visitor = new JsonVisitor(app());
		visitor.setUrl(NetAccessURL.getHotTagURL(app()));

		VisitResult result = visitor.start();

		assertEquals(-1, result.getCode());
		assertEquals("当前无网络", result.getMessage());
		assertTrue(requested.isEmpty());
	}
}
