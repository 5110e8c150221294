/*
 * Reports each password-login callback result as a login event through EventReporter, then
 * forwards the same arguments unchanged to the wrapped callback. The constructor unwraps a wrapper
 * it is given, so wrapping twice never nests and each event is reported once.
 */
package com.quararex.woa;

import com.quararex.woa.android.callback.PwdLoginCallBack;

public class PwdLoginCallBackWrapper
  implements PwdLoginCallBack
{
  private PwdLoginCallBack delegate;

  public PwdLoginCallBackWrapper(PwdLoginCallBack delegate)
  {
    // Unwrapping one level is enough: any wrapper's delegate was unwrapped the same way, so the
    // stored delegate is never itself a wrapper. A null delegate is stored as is.
    if ((delegate instanceof PwdLoginCallBackWrapper))
      this.delegate = ((PwdLoginCallBackWrapper)delegate).delegate;
    else
      this.delegate = delegate;
  }

  public void callBack(int stateCode, String stateMessage, String loginName) {
	  // The event is reported before forwarding, so it is recorded even if the delegate throws.
	  EventReporter.report(
		      EventReporter.loginCategory, EventReporter.pwdLoginEvent, false, new String[] { EventReporter.codeKey, "message", "sessionId" }, new Object[] { Integer.valueOf(stateCode), stateMessage, loginName });

	    this.delegate.callBack(stateCode, stateMessage, loginName);
  }

  public void eCardCallBack(int stateCode, String stateMessage, String sessionId, String[] ecards)
  {
    // The report gets the eCards joined into one string by StringChecks.join, while the delegate
    // still receives the original array.
    EventReporter.report(
      EventReporter.loginCategory, EventReporter.pwdLoginEvent, false, new String[] { EventReporter.codeKey, "message", "guid", "eCard" }, new Object[] { Integer.valueOf(stateCode), stateMessage, sessionId, StringChecks.join(ecards) });

    this.delegate.eCardCallBack(stateCode, stateMessage, sessionId, ecards);
  }

  public void eKeyCallBack(int stateCode, String stateMessage, String sessionId, String ekey)
  {
    // Same pattern as the other callbacks: report under the shared login category and event, then
    // forward the ekey unchanged.
    EventReporter.report(
      EventReporter.loginCategory, EventReporter.pwdLoginEvent, false, new String[] { EventReporter.codeKey, "message", "guid", "ekey" }, new Object[] { Integer.valueOf(stateCode), stateMessage, sessionId, ekey });

    this.delegate.eKeyCallBack(stateCode, stateMessage, sessionId, ekey);
  }

  public void verifyCodeCallBack(int stateCode, String stateMessage, String sessionId, String url)
  {
    EventReporter.report(
      EventReporter.loginCategory, EventReporter.pwdLoginEvent, false, new String[] { EventReporter.codeKey, "message", "guid", "url" }, new Object[] { Integer.valueOf(stateCode), stateMessage, sessionId, url });

    this.delegate.verifyCodeCallBack(stateCode, stateMessage, sessionId, url);
  }
}
