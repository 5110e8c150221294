package com.quararex.woa;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CallBack;

import org.json.JSONObject;

public class ChangePwdTask extends SdkAsyncTask
{
	private CallBack callback;
	private String message = "";
	private String sessionId;
	private String password;
	private Context context;
	private String token = null;
	private final String successMessage = "恭喜您，密码修改成功，请牢记！";

	private long startTime = 0L;
	private ReportRecord startReport = null;
	private ReportRecord endReport = null;

	public ChangePwdTask(CallBack callback, String sessionId, String password, Context context, String message)
	{
		this.callback = callback;
		this.sessionId = sessionId;
		this.password = password;
		this.context = context;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * The password is sent RSA-encrypted together with the key version. sndaId is added only when
	 * a user id is known. A reply without resultCode throws, and the method then returns the
	 * network error code.
	 */
	private int doChangePassword()
	{
		String serverResponse = null;
		try
		{
			String resource = SdkConfig.basePath + "/password/changePassword.shtm";
			String args = "pubKeyVersion=" + RsaUtil.getVersion();
			args += "&password=" + RsaUtil.encrypt(this.password);

			String callerUserId = OpenAPI.getUserId(this.context);
			if (!TextUtils.isEmpty(callerUserId)) {
				args += "&sndaId=" + callerUserId;
			}
			args += "&sessionId=" + this.sessionId;
			args += "&extParamIn=";
			String host = SdkConfig.defaultHosts[SdkConfig.primaryIndex];
			String charset = EncodingConstants.defaultCharset;
			ApiResult result = HttpClient2.post(this.context, host, resource, args, charset);
			if (!result.isSuccess()) {
				checkAndChangePassword(new String[] { result.getResponse() });
				this.message = OpenAPI.getStatusText(Integer.valueOf(result.getCode()));
				return result.getCode();
			}
			serverResponse = result.getResponse();
			JSONObject jsonObj = new JSONObject(serverResponse);

			int returnCode = jsonObj.getInt("resultCode");
			this.message = jsonObj.optString("resultMsg");
			this.token = jsonObj.optString("token");
			return returnCode;
		}
		catch (Exception e)
		{
			TaggedLogger.error("ChangePwdTask", "调用接口进行修改密码出错: ", e);
		}
		checkAndChangePassword(new String[] { serverResponse });
		return HttpClient2.getNetworkErrorCode(this.context);
	}

	/**
	 * Checks run in this order: init lock, network type, length 6 to 30, then ASCII letters and
	 * digits only. For example, "abc12" gives -10801201, 31 characters give -10801202, and
	 * "abc_123" gives -10801203. The start report exists only if the request was made.
	 */
	protected Integer checkAndChangePassword(String... params) {
		if (!SdkInitState.tryAcquire(this)) {
			return Integer.valueOf(-10801019);
		}

		if (StringChecks.isEmpty(NetworkHelper.getNetworkType(this.context))) {
			return NetworkHelper.isNetworkRestricted(this.context) ? Integer.valueOf(-10801309) : Integer.valueOf(-10801303);
		}

		if ((this.password == null) || (this.password.length() < 6))
			return Integer.valueOf(-10801201);
		if (this.password.length() > 30)
			return Integer.valueOf(-10801202);
		if (!this.password.matches("[A-Za-z0-9]*"))
		{
			return Integer.valueOf(-10801203);
		}

		ElapsedTimer timer = ElapsedTimer.create().start();
		int errcode = doChangePassword();
		timer.stop();

		this.startReport = new ReportRecord(this.context, 73, "120", timer.getStartTime(), errcode, timer.getElapsed(), getReportExtra());

		return Integer.valueOf(errcode);
	}

	/**
	 * Duration counts from construction, not from the start of the request. On success the fixed
	 * message replaces the server text. On failure the status text replaces it only when that text
	 * is non-empty. Login feedback runs after the callback.
	 */
	protected void handleResult(Integer errCode) {
		super.onPostExecute(errCode);

		SdkInitState.release(this);
		TaggedLogger.debug("ChangePwdTask", "errCode: " + errCode);

		long duration = System.currentTimeMillis() - this.startTime;
		this.endReport = new ReportRecord(this.context, 73, "0", this.startTime, errCode.intValue(), duration);
		if (this.endReport != null) LoginRecordStore.save(this.context, this.endReport);
		if (this.startReport != null) LoginRecordStore.save(this.context, this.startReport);
		LoginRecordStore.upload(this.context, null);

		if (errCode.intValue() == 0) {
			this.message = "恭喜您，密码修改成功，请牢记！";
		} else {
			String errText = OpenAPI.getStatusText(errCode);
			if (StringChecks.isNotEmpty(errText)) this.message = errText;
		}

		this.callback.callBack(errCode.intValue(), this.message);

		OpenAPI.loginFeedBack(this.context, errCode.intValue() == 0, errCode, this.token);
	}

	protected Object doInBackground(Object[] params) {
		return checkAndChangePassword((String[])params);
	}

	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}
}
