package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;

import java.util.Date;

public class LoginTask extends AsyncTask<String, Integer, Integer>
{

	public LoginTask(Context context, boolean modified, AutoLoginCallBack callback, String userName)
	{
		this.context = context;
		this.callback = callback;
		this.userName = userName;
	}

	private int login()
	{
		int errorCode;
		AccountInfo account = VarControlTools.getAccount(context);
		if (account == null)
		{
			errorCode = -10801005;
		}
		else
		{
			// The login flag is cleared before the request, so a failed or slow login never leaves
			// it set.
			VarControlTools.setLoginFlag(context, false);
			// do login in this function.
			ElapsedTimer timer = ElapsedTimer.create().start();
			LoginResult loginResult = LoginRequester.login(context, account.getUserName(), account.getPassword());
			timer.stop();
			errorCode = loginResult.code;

			if (loginResult.code == 0)
			{
				resultMessage = loginResult.message;
			}

			// The request record's result is 0 only when the login succeeded with a non-blank
			// message, because resultMessage is set only on success. Otherwise it is -1.
			requestRecord = new ReportRecord(context, LoginSessionState.loginState, "120", timer.getStartTime(), StringChecks.isBlank(this.resultMessage) ? -1 : 0, timer.getElapsedTime(), 1, resultMessage);
		}
		return errorCode;
	}

	protected Integer tryLogin(String... param)
	{
		// If the SDK lock is not acquired, no request is sent and -10801019 is returned.
		if (!SdkInitState.tryAcquire(this))
		{
			return Integer.valueOf(-10801019);

		}
		else
		{
			// do log in
			return Integer.valueOf(login());
		}
	}

	protected void onLoginFinished(Integer result)
	{
		super.onPostExecute(result);
		SdkInitState.release(this);
		if (result.intValue() == 0)
		{
			callback.callBack(result, OpenAPI.getStatusText(result.intValue()), resultMessage);
		}
		else
		{
			callback.callBack(result, OpenAPI.getStatusText(result.intValue()), null);
		}
		// 保存本次登录信息
		if (LoginSessionState.loginState != 15)
		{
			long endDate = (new Date()).getTime();
			// The elapsed time runs from the session start, not from this request.
			long elapse = endDate - LoginSessionState.sessionStartDate.getTime();
			completeRecord = new ReportRecord(context, LoginSessionState.loginState, "0", LoginSessionState.sessionStartDate.getTime(), result.intValue(), elapse, 0, resultMessage);
		}
		// The complete record is saved before the request record, then all stored records are
		// sent.
		if (completeRecord != null)
		{
			LoginRecordStore.saveRecord(context, completeRecord);
		}
		if (requestRecord != null)
		{
			LoginRecordStore.saveRecord(context, requestRecord);
		}
		LoginRecordStore.sendRecords(context, null);
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		return tryLogin(params);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onLoginFinished(result);
	}

	private ReportRecord completeRecord	= null;
	private ReportRecord requestRecord	= null;
	private String resultMessage;
	private AutoLoginCallBack callback;
	private Context context;
	private String userName;

}
