package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.UsernameExistsCallBack;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameExistsTask extends SdkAsyncTask
{
	private UsernameExistsCallBack callback;
	private String username;
	private Context context;
	private long startTime = 0L;
	private boolean existing = false;
	private String statusText = "";

	private ReportRecord report = null;

	public UsernameExistsTask(UsernameExistsCallBack callback, String username, Context context, String username2)
	{
		this.callback = callback;
		this.username = username;
		this.context = context;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * The username is URL-encoded in the default charset, and an encoding failure returns
	 * -10801023. existing is read only when resultCode is 0, and any non-zero value means the name
	 * exists. A malformed reply returns the network error code.
	 */
	private int queryExistence()
	{
		String usernameEnc;
		try
		{
			usernameEnc = URLEncoder.encode(this.username, EncodingConstants.defaultCharset);
		}
		catch (Exception e)
		{
			TaggedLogger.error("UserNameExistTask", "URLEncoder.encode(" + this.username + ")出错: ", e);
			return -10801023;
		}

		String resource = SdkConfig.basePath + "/username/existence.shtm";
		String args = "username=" + usernameEnc;
		args = args + "&extParamIn=";

		String host = SdkConfig.defaultHosts[SdkConfig.primaryIndex];
		String charset = EncodingConstants.defaultCharset;

		ApiResult response = HttpClient2.post(this.context, host, resource, args, charset);

		if (!response.isSuccess()) {
			checkInBackground(new String[] { response.getResponse() });
			this.statusText = OpenAPI.getStatusText(Integer.valueOf(response.getCode()));
			return response.getCode();
		}
		String serverResponse = response.getResponse();

		try
		{
			JSONObject jsonObj = new JSONObject(serverResponse);
			int returnCode = jsonObj.getInt("resultCode");
			this.statusText = jsonObj.optString("resultMsg");
			if (returnCode == 0) {
				this.existing = (jsonObj.getInt("existing") != 0);
			}

			return returnCode;
		}
		catch (JSONException e)
		{
			TaggedLogger.error("UserNameExistTask", "调用接口判断账号是否存在出错: ", e);
		}
		checkInBackground(new String[] { serverResponse });
		return HttpClient2.getNetworkErrorCode(this.context);
	}

	/**
	 * The init lock is checked first, then the network type. A missing network type gives
	 * -10801309 when the network is restricted and -10801303 otherwise.
	 */
	protected Integer checkInBackground(String... params)
	{
		if (!SdkInitState.tryAcquire(this)) {
			return Integer.valueOf(-10801019);
		}

		if (StringChecks.isEmpty(NetworkHelper.getNetworkType(this.context))) {
			return NetworkHelper.isNetworkRestricted(this.context) ? Integer.valueOf(-10801309) : Integer.valueOf(-10801303);
		}
		return Integer.valueOf(queryExistence());
	}

	/**
	 * The report, with action 92, is always saved and uploaded, even when there is no callback. If
	 * the server gave no message, the callback gets the status text for the code.
	 */
	protected void handleResult(Integer errCode) {
		super.onPostExecute(errCode);

		SdkInitState.release(this);
		TaggedLogger.debug("UserNameExistTask", "errCode: " + errCode);
		long duration = System.currentTimeMillis() - this.startTime;
		this.report = new ReportRecord(this.context, 92, "0", this.startTime, errCode.intValue(), duration, getReportExtra());
		LoginRecordStore.save(this.context, this.report);
		LoginRecordStore.upload(this.context, null);
		if (this.callback != null) {
			if (StringChecks.isEmpty(this.statusText)) {
				this.statusText = OpenAPI.getStatusText(errCode);
			}
			this.callback.callBack(errCode.intValue(), this.statusText, this.username, this.existing, null);
		}
	}

	protected Object doInBackground(Object[] params) {
		return checkInBackground((String[])params);
	}

	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}
}
