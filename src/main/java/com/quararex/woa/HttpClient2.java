/*
 * Sends one form-encoded POST over plain HTTP and turns every outcome into an ApiResult, so
 * callers never see exceptions. The steps run in order: the network check, the system proxy
 * choice, a fixed-length body upload, the status check and a full body read. Each failure path
 * maps to its own negative code.
 */
package com.quararex.woa;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

// 向通行证服务 POST 表单 (http://host/path), 使用手机设置的代理
public class HttpClient2 {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static ApiResult post(Context context, String host, String path, String body, String charset) {
		if (StringChecks.isEmpty(NetworkHelper.getNetworkType(context))) {
			// Offline short-circuit before any connection is opened. Airplane mode yields
			// -10801309 and anything else -10801303, the same split that getNetworkErrorCode uses.
			return new ApiResult(false, NetworkHelper.isNetworkRestricted(context) ? -10801309 : -10801303, null);
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://" + host + path);
			// A proxy is used only when both a non-empty host and a positive port are set.
			// Otherwise NO_PROXY bypasses any proxy selector.
			String proxyHost = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if (StringChecks.isNotEmpty(proxyHost) && proxyPort > 0) {
				conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxyHost, proxyPort)));
			} else {
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			// A null body is sent as an empty body. The fixed streaming length is the byte count
			// in the given charset, not the character count.
			byte[] data = StringChecks.orEmpty(body).getBytes(charset);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is a failure, and the body is
			// not read.
			if (status != HttpURLConnection.HTTP_OK) {
				TaggedLogger.warn("HttpClient2", path + " http status " + status);
				return new ApiResult(false, -10801305, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Buffers the whole response until end of stream, then decodes it with the same
			// charset used for the request.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return new ApiResult(true, 0, new String(buf.toByteArray(), charset));
		} catch (SocketTimeoutException e) {
			TaggedLogger.error("HttpClient2", "timeout: " + path, e);
			return new ApiResult(false, -10801306, null);
		} catch (Exception e) {
			TaggedLogger.error("HttpClient2", "post error: " + path, e);
			return new ApiResult(false, -10801304, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 应答无法解析等情况下的错误码: 没联网/飞行模式, 否则为网络连接异常
	public static int getNetworkErrorCode(Context context) {
		if (StringChecks.isEmpty(NetworkHelper.getNetworkType(context))) {
			return NetworkHelper.isNetworkRestricted(context) ? -10801309 : -10801303;
		}
		return -10801307;
	}
}
