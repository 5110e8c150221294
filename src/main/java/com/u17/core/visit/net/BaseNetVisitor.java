/*
 * Fetches bytes for a URL over HTTP with retries, optionally through a cache, and hands them to a
 * subclass's covert to build the visit's result. setUrl stores the URL as the tag. onVisitor reads
 * the tag and takes bytes from the FileCache when it has them; otherwise it calls loadDataFromUrl.
 * loadDataFromUrl sends a GET, or a multipart POST when postData is set, unpacks gzip, and reports
 * progress and errors. Setters such as setPostData, setCache and setIsUseShortTimeOut must be
 * called before the visit, because those fields are read while it runs.
 */
package com.u17.core.visit.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.volley.HttpClientFactory;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.NetUtil;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 通过网络(GET 或 POST)获取服务器上的数据
 *
 */
public abstract class BaseNetVisitor extends BaseVisitor implements Visitor {
	private final static String TAG = BaseNetVisitor.class.getName();

	/**
	 * The response body is read in chunks of this size, 4096 bytes, and progress is reported once
	 * per chunk.
	 */
	protected static final int BUFFER_SIZE = 1024 * 4;
	/**
	 * Optional; when it is null, every visit goes to the network.
	 */
	private FileCache cache;
	private boolean debug = ULog.isDebugBaseNetVisitor;
	private int maxRetryTime = 3; // 默认最大重试次数为3次
	private boolean useShortTimeOut = false; // 是否使用短超时时间，默认不使用
	protected int readTimeOut = 3000; // 读超时时间
	protected boolean useGizp = false; // 是否支持gzip压缩
	protected HashMap<String, String> postData = null; // 要post的数据
	protected Context context = null;

	public BaseNetVisitor(Context context) {
		this.context = context;
	}

	/**
	 * 设置最大重连次数，默认最大重连次数为3次
	 * 
	 * @param maxRetryTime
	 */
	public void setMaxRetryTime(int maxRetryTime) {
		this.maxRetryTime = maxRetryTime;
	}

	/**
	 * 设置是否使用短超时时间
	 * 
	 * @param isUseShortTimeOut
	 *            true 连接和读取超时均为2000毫秒 false 使用默认的HttpClient
	 */
	public void setIsUseShortTimeOut(boolean isUseShortTimeOut) {
		this.useShortTimeOut = isUseShortTimeOut;
	}

	public void setCache(FileCache cache) {
		this.cache = cache;
	}

	/**
	 * post要发送的数据.
	 * 
	 * @param postData
	 */
	public void setPostData(HashMap<String, String> postData) {
		this.postData = postData;
	}

	/**
	 * 设置是否支持gzip,由子类根据情况设置
	 * 
	 * @param used
	 */
	protected void setUseGizp(boolean used) {
		this.useGizp = used;
	}

	protected abstract Object covert(byte[] data);

	public Context getContext() {
		return context;
	}

	/**
	 * 设置URL地址
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		// The tag is set before the null check, so a null url replaces the tag and then throws.
		setTag(url);
		if (url == null) {
			throw new IllegalArgumentException("url is null");
		}
	}

	/**
	 * 设置读取超时时间
	 * 
	 * @param readTimeOut
	 */
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	/**
	 * 网络加载
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected VisitResult loadDataFromUrl(String url) {
		// Stays null only when maxRetryTime is 0 or less, because the loop then never runs.
		VisitResult result = null;

		// Below API level 8, HTTP keep-alive is switched off through a system property, which
		// affects the whole process.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
		boolean isGetData = false;

		// Each attempt gets a fresh VisitResult, so the returned one describes only the last
		// attempt. For example, with maxRetryTime 3, two timeouts followed by a 200 response
		// return the third result, with code 1 and the body bytes.
		for (int i = 0; i < this.maxRetryTime && !isGetData; i++) {
			result = new VisitResult();
			// A cancel seen here leaves this attempt's new result without any code or message.
			if (isCancel()) { // 如果是用户点击了取消
				break;
			}
			if (!ContextUtil.isNetWorking(context)) {
				result.setCode(-1);
				result.setMessage("当前无网络");
				break;
			}
			// When a proxy string exists, gzip is turned off for this and all later attempts,
			// because useGizp is a field, and the default proxy host and port are set on the
			// client below.
			String netProxy = NetUtil.getNetProxyStr(context);
			if (!TextUtils.isEmpty(netProxy)) {
				useGizp = false;
			}
			if (isCancel()) {
				result.setCode(-1);
				result.setMessage("the request is cancelled");
				break;
			}
			InputStream inputStream = null;
			ByteArrayOutputStream out = null;
			try {
				HttpRequestBase request;
				// A non-null postData, even an empty map, makes the request a multipart POST; a
				// null map makes it a GET.
				if (this.postData != null) {
					request = new HttpPost(url);
					MultipartEntity reqEntity = new MultipartEntity();
					for (Map.Entry<String, String> entry : postData.entrySet()) {
						// 以file开头的默认是上传文件
						if (entry.getKey().startsWith("file")) {
							File file = new File(entry.getValue());
							reqEntity.addPart(entry.getKey(), new FileBody(file));
						} else {
							String content = entry.getValue();
							reqEntity.addPart(entry.getKey(), new StringBody(content, Charset.forName("UTF-8")));
						}
					}
					((HttpPost) request).setEntity(reqEntity);
				} else {
					request = new HttpGet(url);
				}
				if (this.useGizp) {
					request.addHeader("Accept-Encoding", "gzip");
				}
				HttpClient httpClient;
				// The short-timeout client gets fixed 2000 and 2000 arguments; otherwise the
				// factory builds a client from the context.
				if (useShortTimeOut) {
					httpClient = HttpClientFactory.get().getDefaultHttpClient(2000, 2000);
				} else {
					httpClient = HttpClientFactory.get().getHttpClient(context);
				}
				if (!TextUtils.isEmpty(netProxy)) {
					HttpHost host = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
					httpClient.getParams().setParameter("http.route.default-proxy", host);
				}

				HttpResponse httpResponse = httpClient.execute(request);
				int code = httpResponse.getStatusLine().getStatusCode();
				// Only status 200 counts as success; any other status, including other 2xx codes,
				// records an error and moves on to the next attempt.
				if (code == 200) { // 连接成功
					HttpEntity entity = httpResponse.getEntity();
					long length = entity.getContentLength();
					// The body is decompressed only when gzip was requested and the
					// Content-Encoding header contains "gzip" in any letter case.
					if (this.useGizp && entity.getContentEncoding() != null
							&& entity.getContentEncoding().getValue().toLowerCase().contains("gzip")) { // gzip 压缩
						ULog.record(TAG + "loadDataFromUrl", "response 含有gzip选项");
						HeaderElement[] elements = entity.getContentEncoding().getElements();
						String encodes = "";
						for (int k = 0; k < elements.length; k++) {
							encodes = encodes + elements[k].getValue();
							encodes += ",";
						}
						inputStream = new GZIPInputStream(entity.getContent());
					} else { // 没有gzip压缩,不必解压
						inputStream = entity.getContent();
					}
					out = new ByteArrayOutputStream();
					byte[] buffer = new byte[BUFFER_SIZE];
					int len = 0;
					long pos = 0;
					// Progress is sent only when the server gave a positive Content-Length; an
					// unknown length gives -1 and no progress. For example, with length 10000 and
					// full reads, progress goes out at 4096, 8192 and 10000.
					while ((len = inputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						pos += len;
						if (length > 0) {
							sendProcessMsg(pos, length);
						}
					}
					out.flush();
					byte[] data = out.toByteArray();
					if (data != null) { // 判断数据是否为空
						result.setCode(1);
						result.setResult(data);
						isGetData = true;
					}
				} else {
					isGetData = false;
					result.setCode(-1);
					result.setMessage("错误的HTTP状态" + code);
				}
			} catch (Exception e) {
				// An exception ends only this attempt; timeouts get their own messages, and the
				// last failed attempt's message is the one returned.
				isGetData = false; // 只要出现异常，就以未取得数据处理，进入下一次重试
				if (e instanceof SocketTimeoutException) {
					result.setCode(-1);
					result.setMessage("读取数据超时,请点击重试");
				} else if (e instanceof ConnectTimeoutException) {
					result.setCode(-1);
					result.setMessage("连接超时,请点击重试");
				} else {
					result.setCode(-1);
					result.setMessage("发生意外：" + e.getMessage());
				}
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				try {
					if (out != null) {
						out.close();
						out = null;
					}
				} catch (Exception f) {
					f.printStackTrace();
				}
				try {
					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
					}
				} catch (Exception f) {
					f.printStackTrace();
				}
			}
		}
		// The error message goes out once, after the retries end, and only for the final attempt's
		// code -1.
		if (result != null && result.getCode() == -1) {
			sendErrorMsg(result.getCode(), result.getMessage());
		}
		return result;
	}

	/**
	 * Takes the bytes for the URL in the tag from the cache or the network, converts them with
	 * covert and stores the object as the visit's result.
	 */
	@Override
	protected VisitResult onVisitor() {
		VisitResult result;
		if (getTag() == null) {
			result = sendErrorMsg(-1, "错误的URL");
			return result;
		}
		String url = getTag().toString(); // 记录下原始的URL地址
		/********************** 有缓存 ****************************/
		if (cache != null) {
			String key = getTag().toString();
			Object obj = cache.get(key);
			// 如果用户点击了取消，直接使用缓存中的数据
			if (this.isCancel()) {
				result = new VisitResult();
				result.setCode(1);
				result.setResult(obj);
			} else if (obj == null) { // 本地文件无缓存，则从网络加载
				result = loadDataFromUrl(key);
				// Fresh bytes are cached only if the visit was not cancelled, the code is 0 or
				// more and data came back; this happens before covert has checked them.
				if (!isCancel() && result.getCode() >= 0) {
					if (result.getResult() != null) {
						cache.put(key, result.getResult());
						if (isCancel()) {
						}
					}
				}
			} else { // 本地有缓存
				result = new VisitResult();
				result.setCode(1);
				result.setResult(obj);
			}
			/********************** 无缓存 ****************************/
		} else {
			result = loadDataFromUrl(getTag().toString());
		}
		// Cached objects are also cast to byte[] here, so the cache has to hand back byte arrays.
		if (result.getCode() >= 0) { // 请求成功
			if (result.getResult() != null) {
				Object obj = covert((byte[]) result.getResult());
				// When covert rejects the data and a cache is in use, the URL is fetched once more
				// from the network without reading the cache, since the rejected bytes may have
				// come from it; the new bytes are not written back.
				if (obj == null && cache != null) {// 如果子类不能处理当前的数据,就重新从网络加载
					result = loadDataFromUrl(url);
					// A null result arises only when maxRetryTime is 0 or less; completion is then
					// reported without setting a result here.
					if (result == null) {
						return sendCompleteMsg();
					} else if (result.getCode() < 0)
						return result;
					if (result.getResult() != null) {
						obj = covert((byte[]) result.getResult());
					}
				}
				// A null obj is still stored when covert fails without a cache or fails again
				// after the second fetch.
				setResult(obj);
				result = sendCompleteMsg();
			} else {
				// A success code with no data returns the result tagged with the URL, and no
				// completion message is sent.
				result.setTag(getTag());
			}
		}
		return result;
	}
}
