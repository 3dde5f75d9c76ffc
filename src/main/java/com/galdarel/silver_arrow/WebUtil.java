/*
 * Queues a request to open a URL in a browser, a mail app or an in-app web view, and later
 * launches the external apps. Each OpenRequest variant stores the mode and URL in static fields
 * and raises m_isRequest. A poller reads GetRequest, lowers the flag with SetRequest and calls
 * Open, which starts an activity for the browser and mailer modes. For the web-view modes Open
 * returns 1 without launching anything; GetType and GetURL expose the stored request. Init must
 * run before Open, which uses the stored Context.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public final class WebUtil
{
	static final String TAG = "Silver-Arrow: WebUtil";

	static Context	m_hContext		= null;


	// リクエスト情報
	static int		m_iType			= 0;
	static String	m_strURL		= null;
	static String	m_strSubject	= null;
	static String	m_strBody		= null;

	static int		m_isRequest		= 0;


	//--------------------------------------------------------------------------
	public static void Init( final Context hContext )
	{
		m_hContext = hContext;

		//ネイティブ制御用
		m_isRequest = 0;

	}

	//--------------------------------------------------------------------------
	public static void OpenRequest( String strURL )
	{
		LOG.i( TAG, "OpenRequest" );

		// Subject and body keep the values of an earlier mail request; only the mailer branch of
		// Open reads them.
		m_iType = Define.WEB_TYPE_WEB_BROWSER;
		m_strURL = strURL;

		m_isRequest = 1;

	}

	//--------------------------------------------------------------------------
	public static void OpenRequest_Mailer( String strURL, String strSubject, String strBody )
	{
		LOG.i( TAG, "OpenRequest_Mailer" );

		m_iType			= Define.WEB_TYPE_MAILER;
		m_strURL		= strURL;
		m_strSubject	= strSubject;
		m_strBody		= strBody;

		m_isRequest = 1;

	}

	//--------------------------------------------------------------------------
	public static void OpenRequest_WebView( String strURL )
	{
		LOG.i( TAG, "OpenRequest_WebView" );

		m_iType = Define.WEB_TYPE_WEB_VIEW;
		m_strURL = strURL;

		m_isRequest = 1;

	}

	//--------------------------------------------------------------------------
	public static void OpenRequest_WebView_Vendor( String strURL )
	{
		LOG.i( TAG, "OpenRequest_WebView_Vendor" );

		m_iType = Define.WEB_TYPE_WEB_VIEW_VENDOR;
		m_strURL = strURL;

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
	public static int GetType()
	{
		return m_iType;
	}
	//--------------------------------------------------------------------------
	public static String GetURL()
	{
		return m_strURL;
	}

	//--------------------------------------------------------------------------
	public static int Open()
	{
		Intent		intent;
		PackageManager	pm;
		List<ResolveInfo> infoList;

		LOG.i( TAG, "Open" );

		// Open returns 0 after starting an activity, and 1 when no activity can handle the intent
		// or the mode is not launched here.
		switch( m_iType )
		{
		case Define.WEB_TYPE_MAILER:

			intent = new Intent();
			// ACTION_SENDTO with the parsed URL, e.g. a mailto: URI, targets mail apps; the
			// subject and body travel as extras.
			intent.setAction( Intent.ACTION_SENDTO );
			intent.setData( Uri.parse( m_strURL ) );
			intent.putExtra( Intent.EXTRA_SUBJECT, m_strSubject );
			intent.putExtra( Intent.EXTRA_TEXT, m_strBody );

			pm = m_hContext.getPackageManager();
			// Checking for a handler first keeps startActivity from throwing
			// ActivityNotFoundException when no installed app matches the intent.
			infoList = pm.queryIntentActivities( intent, 0 );

			if( infoList.size() == 0 )
			{
				LOG.i( TAG, "[error] Open: activity not found" );
				return 1;
			}

			m_hContext.startActivity( intent );

			break;

		case Define.WEB_TYPE_WEB_BROWSER:
			intent = new Intent( Intent.ACTION_VIEW, Uri.parse( m_strURL ) );

			pm = m_hContext.getPackageManager();

			// From API level 23 on, MATCH_ALL also counts activities that lack the default
			// category; older levels count only default-category matches.
			if( Build.VERSION.SDK_INT >= 23 )
			{
				infoList = pm.queryIntentActivities( intent, PackageManager.MATCH_ALL );
			}
			else
			{
				infoList = pm.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
			}

			if( infoList.size() == 0 )
			{
				LOG.i( TAG, "[error] Open: activity not found" );
				return 1;
			}

			m_hContext.startActivity( intent );

			break;

		default:
			//ここでは開かない
			return 1;

		}

		return 0;

	}

}
