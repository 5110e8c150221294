package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;

import java.util.Date;

public class AutoLoginTask2 extends AsyncTask
{
	private AutoLoginCallBack callback;
	private ReportRecord endReport = null;
	private ReportRecord startReport = null;

	private Context context;
	private String ticket;
	private String guid;

	public AutoLoginTask2(Context c, boolean defaultAccount, AutoLoginCallBack callback, String ticket) {
		this.context = c;
		this.callback = callback;
		this.ticket = ticket;
	}

	/**
	 * Returns -10801005 without any request or report when auto login is not allowed. guid is kept
	 * only on code 0. The report's result is -1 while guid is blank.
	 */
	private int autoLogin()
	{
		if (!LoginSessionState.canAutoLogin(this.context))
		{
			return -10801005;
		}
		ElapsedTimer timer = ElapsedTimer.create().start();
		LoginResult lr = LoginRequester.login(this.context, null, null, this.ticket);
		timer.stop();

		if (lr.code == 0)
		{
			this.guid = lr.guid;
		}

		this.startReport = new ReportRecord(this.context, LoginSessionState.loginState, "120", timer.getStartTime(), StringChecks.isBlank(this.guid) ? -1 : 0, timer.getElapsed(), 1, StringChecks.normalize(this.guid));

		return lr.code;
	}

	/**
	 * Only in login state 15, this appends "02" to the action, so "120" becomes "12002".
	 */
	private void markReport(ReportRecord r)
	{
		if ((r == null) || (LoginSessionState.loginState != 15)) {
			return;
		}
		r.setAction(r.getAction() + "02");
	}

	protected Integer runInBackground(String... params)
	{
		TaggedLogger.warn("E", "backg");
		// If the init lock is busy, the task returns -10801019 without attempting login.
		if (!SdkInitState.tryAcquire(this)) {
			return Integer.valueOf(-10801019);
		}

		return Integer.valueOf(autoLogin());
	}

	/**
	 * guid reaches the callback only on success. An end report is built only outside login state
	 * 15. Records are saved before one upload of all stored records.
	 */
	protected void handleResult(Integer errCode) {
		super.onPostExecute(errCode);
		SdkInitState.release(this);

		if (errCode.intValue() == 0) {
			this.callback.callBack(errCode.intValue(), OpenAPI.getStatusText(errCode), this.guid);
		} else
			this.callback.callBack(errCode.intValue(), OpenAPI.getStatusText(errCode), null);
	
		if (LoginSessionState.loginState != 15) {
			long duration = new Date().getTime() - LoginSessionState.sessionStartDate.getTime();
			this.endReport = new ReportRecord(this.context, LoginSessionState.loginState, "0", LoginSessionState.sessionStartDate.getTime(), errCode.intValue(), duration, 0, StringChecks.normalize(this.guid));
		}
		if (null != this.endReport) LoginRecordStore.save(this.context, this.endReport);
		if (null != this.startReport) {
			markReport(this.startReport);
			LoginRecordStore.save(this.context, this.startReport);
		}

		LoginRecordStore.upload(this.context, null);
	}

	protected Object doInBackground(Object[] params)
	{
		// Takes no parameters. The ticket comes from the constructor.
		return runInBackground();
	}

	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		TaggedLogger.warn("E", "pre");
	}
}
