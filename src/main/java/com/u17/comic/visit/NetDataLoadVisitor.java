/*
 * Fetches a URL as raw bytes for the visitor framework, retrying up to retryCount times until one
 * attempt gets HTTP 200. Each attempt builds a multipart POST when postData is set, or a GET
 * otherwise. It routes through the system proxy when one is configured and unzips gzip responses.
 * Lost connectivity, connect timeouts and unexpected errors call pauseDownloadTasks, which asks
 * the comic load service to pause all downloads. A failed final result is reported through
 * sendErrorMsg, and covert hands the bytes back unchanged.
 */
package com.u17.comic.visit;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.volley.HttpClientFactory;
import com.u17.comic.Config;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.NetUtil;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.net.BaseNetVisitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 网络数据下载,该类是以byte形式进行网络请求 </br>
 */
public class NetDataLoadVisitor extends BaseNetVisitor {

	private static final String TAG = NetDataLoadVisitor.class.getSimpleName();
	protected int readTimeOut = 30 * 1000;
	private boolean isDebug = ULog.isDebugBaseNetVisitor;
	/**
	 * 重连次数
	 */
	private int retryCount = 3;

	public NetDataLoadVisitor(Context context) {
		super(context);
	}

	@Override
	protected VisitResult loadDataFromUrl(String url) {
		int count = 0;
		boolean isSuccess = false;
		VisitResult result = null;

		// On SDK levels below Froyo, HTTP keep-alive is switched off for the whole process through
		// a system property before any attempt is made.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
			System.setProperty("http.keepAlive","false");         
		}
		
		//循环几次
		while (count < retryCount &&!isSuccess) {
			//重新判断是否是断网状态
			if(!ContextUtil.isNetWorking(context)){
				if(isDebug){
					ULog.record(TAG+" loadDataFromUrl", "网络已经断开,应当暂停所有任务");
				}
				// Pausing does not end this attempt; the request below is still tried.
				pauseDownloadTasks(context);
			}
			
			// A fresh result is made for each attempt, so only the last attempt's code and message
			// are returned.
			result = new VisitResult();
			if (isCancel()) {
				break;
			}

			String proxy = NetUtil.getNetProxyStr(context);
			if (!TextUtils.isEmpty(proxy)) {
				// Once a proxy is seen, gzip stays off for this visitor's later attempts too,
				// because useGizp is a field and is not set back here.
				useGizp = false;
			}

			if (isCancel()) {
				result.setCode(-1);
				result.setMessage("the request is cancelled");
				break;
			}

			InputStream is = null;
			ByteArrayOutputStream bos = null;
			try {
				HttpUriRequest request = null;
				if (this.postData != null) {
					request = new HttpPost(url);
					MultipartEntity mpe = new MultipartEntity();

					for (Map.Entry<String, String> entry : postData.entrySet()) {
						// Keys beginning with "file" are taken as local file paths and uploaded as
						// file parts; every other value is sent as a UTF-8 text part.
						if (entry.getKey().startsWith("file")) {
							File file = new File(entry.getValue());
							mpe.addPart(entry.getKey(), new FileBody(file));
						} else {
							String value = entry.getValue();
							mpe.addPart(entry.getKey(), new StringBody(value,
									Charset.forName("UTF-8")));
						}
					}

					((HttpPost) request).setEntity(mpe);
				} else {
					request = new HttpGet(url);
				}
				if (useGizp) {
					request.addHeader("Accept-Encoding", "gzip");
				}
				// 创建httpClient的实例
				HttpClient httpClient = HttpClientFactory.get().getDefaultHttpClient(
						20000, 20000);

				if (!TextUtils.isEmpty(proxy)) {
					// The proxy host and port come from the android.net.Proxy defaults; the string
					// from NetUtil only decides whether a proxy is used.
					HttpHost proxyHost = new HttpHost(Proxy.getDefaultHost(),
							Proxy.getDefaultPort());

					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				}

				HttpResponse httpResponse = httpClient.execute(request);

				int responseCode = httpResponse.getStatusLine().getStatusCode();
				if (responseCode == 200) {
					HttpEntity entity = httpResponse.getEntity();

					// Decompression happens only when gzip was requested and the response's
					// Content-Encoding contains gzip, compared in lower case.
					if (useGizp && entity.getContentEncoding() != null
							&& entity.getContentEncoding().getValue().toLowerCase().contains("gzip")) {
						ULog.record(TAG+"loadDataFromUrl", "response 含有gzip选项");
						HeaderElement[] codecs = entity.getContentEncoding()
								.getElements();
						String codecsStr = "";
						for (int i = 0; i < codecs.length; i++) {
							codecsStr = codecsStr + codecs[i].getValue();
							codecsStr = codecsStr + ",";
						}

						is = new GZIPInputStream(entity.getContent());
					} else {
						is = entity.getContent();
					}
					// The whole body is read into memory in 4096-byte chunks; a 10000-byte body
					// takes reads of 4096, 4096 and 1808 bytes.
					bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					
					bos.flush();
					byte[] dataBytes = bos.toByteArray();
					
					if (dataBytes != null) {
						result.setCode(1);
						result.setResult(dataBytes);

						isSuccess = true;
					}
					
				} else {
					// A status other than 200 fails the attempt without pausing downloads, and the
					// loop tries again.
					result.setCode(-1);
					result.setMessage("错误的HTTP状态" + responseCode);
				}
			} catch (Exception e) {
				if(isDebug){
					ULog.record(TAG, "loadDataFromUrl error");
				}
				// A read timeout only marks the attempt failed; a connect timeout or any other
				// exception also pauses all downloads.
				if(e instanceof SocketTimeoutException){
					if(isDebug){
						ULog.record(TAG, e.getMessage());
					}
					result.setCode(-1);
					result.setMessage("读取超时,请点击重试");
				}else if (e instanceof ConnectTimeoutException) {
					if(isDebug){
						ULog.record(TAG,"连接超时,请点击重试");
					}
					result.setCode(-1);
					result.setMessage("连接超时,请点击重试");
					//暂停所有下载任务
					pauseDownloadTasks(context);
				}  else {
					if(isDebug){
						ULog.record(TAG,"未知错误,请点击重试" + e.getMessage());
					}
					result.setCode(-1);
					result.setMessage("发生意外：" + e.getMessage());
					//暂停所有下载任务
					pauseDownloadTasks(context);
				}
			} finally {
				// Both streams are closed after every attempt, on success or failure; an error
				// while closing is only printed.
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception ioe) {
						ioe.printStackTrace();
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (Exception ioe) {
						ioe.printStackTrace();
					}
				}
			}
			count++;
		}

		// Only a -1 code left by the last attempt is reported; a successful result carries code 1.
		if (result != null && result.getCode() == -1) {
			sendErrorMsg(result.getCode(), result.getMessage());
		}

		return result;
	}
	
	/**
	 * 暂停下载
	 */
	private void pauseDownloadTasks(Context context) {
		if(isDebug){
			ULog.record(TAG+" loadDataFromUrl", "pauseDownLoadTasks");
		}

		// Sends the "pauseall" command to the comic load service and sets a global flag saying the
		// download-task dialog is needed.
		AppUtil.startComicLoadService(context, "pauseall");

		Config.isNeedDialogDownLoadTask = true;
	}


	@Override
	protected Object covert(byte[] data) {
		// The downloaded bytes are returned as they are, with no parsing.
		return data;
	}
}
