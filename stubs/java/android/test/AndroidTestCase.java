/*
 * Stand-in for android.test.AndroidTestCase (the Android test runner's base class, which no
 * served package provides in a runnable form). Only what com.u17.comic.test.TestTimeStr uses:
 * the Context the test runs in. Unlike the real class it does not extend
 * junit.framework.TestCase (JUnit is not on the app's classpath); a runner sets the context
 * and calls the test methods.
 */
package android.test;

import android.content.Context;

public class AndroidTestCase {

	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
