/*
 * Wraps android.util.Log behind one public static switch. The untagged methods use a fixed tag,
 * and e and the two-argument debug forward to the tagged variants.
 */
package com.misarel.android.utils;

import android.util.Log;

public class Logger
{
	/**
	 * Setting this to false silences every method in this class.
	 */
	public static boolean enabled = true;

	public static void debug(String msg)
	{
		if (enabled)
		{
			Log.d("lyldebugtag", msg);
		}
	}

	public static void debugTagged(String tag, String msg)
	{
		if (enabled)
		{
			Log.d(tag, msg);
		}
	}

	public static void error(String msg)
	{
		if (enabled)
		{
			Log.e("lyldebugtag", msg);
		}
	}

	public static void errorTagged(String tag, String msg)
	{
		if (enabled)
		{
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		errorTagged(tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		debugTagged(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		if (enabled)
		{
			Log.i(tag, msg);
		}
	}
}
