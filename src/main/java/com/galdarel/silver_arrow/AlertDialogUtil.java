/*
 * Shows one modal Android alert dialog at a time, driven by a polled request flag rather than
 * direct calls. OpenRequest copies the dialog settings into static fields and raises m_isRequest.
 * A poller reads GetRequest, calls Open to build and show the dialog, and lowers the flag with
 * SetRequest. The button listeners write m_iResult and clear m_isActive, so the poller can watch
 * GetActive fall to 0, read GetResult and GetID, then call Close. Init must run first, because
 * Open builds the dialog from the stored Context.
 */
package com.galdarel.silver_arrow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogUtil
{
	static final String TAG = "AlertDialogUtil";

	static Context		m_hContext		= null;

	// リクエスト情報
	static int			m_iID			= -1;
	static int			m_iType			= 0;
	static int			m_iIconID		= -1;
	static String		m_strBtnOK		= null;
	static String		m_strBtnCancel	= null;
	static String		m_strTitle		= null;
	static String		m_strMessage	= null;

	/**
	 * Kept so Close can dismiss the shown dialog; it stays null until the first Open, so Close
	 * needs at least one prior Open.
	 */
	static AlertDialog	m_AlertDialog	= null;

	/**
	 * m_isRequest is 1 while a request waits, m_isActive is 1 while a dialog is up, and m_iResult
	 * is -1 for no answer, 0 for OK and 1 for Cancel.
	 */
	static int			m_isRequest		= 0;
	static int			m_isActive		= 0;
	static int			m_iResult		= -1;

	//--------------------------------------------------------------------------
	public static void Init( final Context hContext )
	{
		m_hContext = hContext;

		//ネイティブ制御用
		m_isRequest = 0;
		m_isActive = 0;
		m_iResult = -1;

	}

	//--------------------------------------------------------------------------
	public static void OpenRequest( int iID, int iType, int iIconID, String strBtnOK, String strBtnCancel, String strTitle, String strMessage )
	{
		//多重表示はしない
		if( GetActive() != 0 )
		{
			LOG.i( TAG, "OpenRequest - skip" );
			return;
		}

		LOG.i( TAG, "OpenRequest" );

		// m_isRequest is not checked here, so a second request made before Open runs overwrites
		// these fields and only the latest one is shown.
		m_iID = iID;
		m_iType = iType;
		m_iIconID = iIconID;
		m_strBtnOK = strBtnOK;
		m_strBtnCancel = strBtnCancel;
		m_strTitle = strTitle;
		m_strMessage = strMessage;

		m_isRequest = 1;

	}
	//--------------------------------------------------------------------------
	public static int GetRequest()
	{
		return m_isRequest;
	}
	//--------------------------------------------------------------------------
	public static void SetRequest( int isRequest )
	{
		m_isRequest = isRequest;
	}

	//--------------------------------------------------------------------------
	public static void Open()
	{
		LOG.i( TAG, "Open" );

		// Raised before the dialog is built, so any OpenRequest arriving from now on is skipped.
		m_isActive = 1;

		//ダイアログ作成
		AlertDialog.Builder	dialogBuilder = new AlertDialog.Builder( m_hContext );
		dialogBuilder.setTitle( m_strTitle );
		dialogBuilder.setMessage( m_strMessage );

		if( m_iIconID != -1 )
		{
			dialogBuilder.setIcon( m_iIconID );
		}

		// Non-cancelable, so the back key or an outside touch can't close the dialog without a
		// button setting m_iResult.
		dialogBuilder.setCancelable( false );
		dialogBuilder.setPositiveButton(
			m_strBtnOK,
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					m_iResult = 0;
					m_isActive = 0;
				}
			}
		);

		// Any other type, e.g. DLG_TYPE_OK (0), gets the OK button alone.
		if( m_iType == Define.DLG_TYPE_OK_CANCEL )
		{
			dialogBuilder.setNegativeButton(
				m_strBtnCancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						m_iResult = 1;
						m_isActive = 0;
					}
				}
			);
		}

		m_AlertDialog = dialogBuilder.create();
		m_AlertDialog.show();

	}

	//--------------------------------------------------------------------------
	static public int GetID()
	{
		return m_iID;
	}
	//--------------------------------------------------------------------------
	static public int GetResult()
	{
		return m_iResult;
	}

	//--------------------------------------------------------------------------
	public static void Close()
	{
		LOG.i( TAG, "Close" );
		m_AlertDialog.dismiss();
		// Reset so a later GetResult does not return the previous answer; m_iID keeps the old ID.
		m_iResult = -1;
	}

	//--------------------------------------------------------------------------
	public static int GetActive()
	{
		return m_isActive;
	}


}
