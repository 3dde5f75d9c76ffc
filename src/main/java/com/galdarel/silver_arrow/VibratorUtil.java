/*
 * Holds one Context in a static field, which stays null until Init runs and is replaced by each
 * later call to Init.
 */
package com.galdarel.silver_arrow;

import android.content.Context;

/**
 * Keeps the context for the engine's vibration helpers, as AlertDialogUtil and WebUtil keep theirs.
 */
public final class VibratorUtil
{
	static final String TAG = "VibratorUtil";

	static Context	m_hContext		= null;

	//--------------------------------------------------------------------------
	public static void Init( final Context hContext )
	{
		m_hContext = hContext;
	}

}
