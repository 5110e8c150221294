/*
 * Writes Android log lines under one fixed tag at info, debug, warn or error level. Each line is
 * prefixed with the caller's simple class name and the current thread id. Each level is gated by a
 * static boolean flag that is fixed when the class loads.
 */
package net.peltarel.android.licensing.smart;

import android.util.Log;

public final class Logger
{
    private static final String TAG = "CK_SDK";
    private static boolean LOGABLE = true ;
    public static final boolean DEBUG = true;
    /**
     * INFO, WARN and ERROR copy LOGABLE during class initialisation, so assigning LOGABLE later
     * does not change them; DEBUG is set on its own.
     */
    public static final boolean INFO = LOGABLE;
    public static final boolean WARN = LOGABLE;
    public static final boolean ERROR = LOGABLE;

    private Logger()
    {
    }

    private static final String headString(final String cls)
    {
	// For a class named Foo on thread 12 the prefix is "Foo [12]# " plus a tab, and the message is
	// appended directly after it.
	return new StringBuilder().append(cls).append(" [").append(Thread.currentThread().getId()).append("]# \t").toString();
    }

    public static final void i(final String str, final Class<?> cls)
    {
      // When the level is enabled, a null cls throws NullPointerException because getSimpleName is
      // called on it; the same holds for every method below.
      if (INFO)
        Log.i(TAG, headString(cls.getSimpleName()) + str);
    }

    public static final void i(final String str, final Throwable e, final Class<?> cls)
    {
      if (INFO)
	Log.i(TAG, headString(cls.getSimpleName()) + str, e);
    }

    public static final void d(final String str, final Class<?> cls)
    {
      if (DEBUG)
    	  Log.d(TAG, headString(cls.getSimpleName()) + str);
    }

    public static final void d(final String str, final Throwable e, final Class<?> cls)
    {
	if (DEBUG)
	  Log.d(TAG, headString(cls.getSimpleName()) + str,e);
    }

    public static final void w(final String str, final Class<?> cls)
    {
    	if (WARN)
    	  Log.w(TAG, headString(cls.getSimpleName()) + str);
    }

    public static final void w(final String str, final Throwable e, final Class<?> cls)
    {
    	if (WARN)
	    Log.w(TAG, headString(cls.getSimpleName()) + str,e);
    }

    public static final void e(final String str, final Class<?> cls)
    {
	if (ERROR)
    	  Log.e(TAG, headString(cls.getSimpleName()) + str);
    }

    public static final void e(final String str, final Throwable e, final Class<?> cls)
    {
    	if (ERROR)
	    Log.e(TAG, headString(cls.getSimpleName()) + str,e);
    }
}
