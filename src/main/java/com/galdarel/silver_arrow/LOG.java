package com.galdarel.silver_arrow;

import android.util.Log;

/**
 * Wraps android.util.Log so every level passes through the single switch m_isOutput.
 */
public class LOG
{
	/**
	 * While this is false, all five methods return without logging.
	 */
	private static boolean m_isOutput = false;

	public static final void v( final String tag, final String str )
	{
		if( m_isOutput == true )
		{
			Log.v( tag, str );
		}
	}

	public static final void d( final String tag, final String str )
	{
		if( m_isOutput == true )
		{
			Log.d( tag, str );
		}
	}

	public static final void i( final String tag, final String str )
	{
		if( m_isOutput == true )
		{
			Log.i( tag, str );
		}
	}

	public static final void w( final String tag, final String str )
	{
		if( m_isOutput == true )
		{
			Log.w( tag, str );
		}
	}

	public static final void e( final String tag, final String str )
	{
		if( m_isOutput == true )
		{
			Log.e( tag, str );
		}
	}

}
