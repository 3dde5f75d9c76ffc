/*
 * Integer constants shared by the helper classes and their callers, grouped by prefix: activity
 * IDs and results, ad load states, dialog IDs and button types, touch events, downloader states,
 * web open modes, purchase numbers and languages. Callers compare these values with == and in
 * switch cases, so the values within a group must stay distinct.
 */
package com.galdarel.silver_arrow;

public final class Define
{
	public static final int ACTIVITY_MAIN					= 0;
	public static final int ACTIVITY_BOOT					= 1;

	public static final int ACTIVITY_LICENSE_CHECKER		= 10;
	public static final int ACTIVITY_DOWNLOADER			= 11;
	public static final int ACTIVITY_IN_APP_BILLING		= 12;
	public static final int ACTIVITY_WEB_VIEW				= 13;
	public static final int ACTIVITY_EDIT_TEXT				= 14;
	public static final int ACTIVITY_OBB_MOUNT				= 15;

	/**
	 * Result codes 100 and 101 sit above the activity IDs 0 to 15, so a result can't be mistaken
	 * for an activity ID.
	 */
	public static final int ACTIVITY_RESULT_OK				= 100;
	public static final int ACTIVITY_RESULT_ERROR			= 101;

	/**
	 * Ad load states run 0 to 4 from none through a request, loading and complete to showing.
	 */
	public static final int	ADMOB_ST_NONE					= 0;
	public static final int	ADMOB_ST_LOAD_REQUEST			= 1;
	public static final int	ADMOB_ST_LOADING				= 2;
	public static final int	ADMOB_ST_LOAD_COMPLETE			= 3;
	public static final int	ADMOB_ST_SHOWING				= 4;

	//--------------------------------------------------------------------------
	//ダイアログ画面用ID
	public static final int DLG_ID_APP_ERROR									= 1000;	//アプリ用エラーダイアログ
	/**
	 * Dialog IDs go to AlertDialogUtil.OpenRequest as iID and come back from GetID, which tells
	 * the caller which dialog was answered, so each ID must be unique.
	 */
	public static final int DLG_ID_APP_WARNING									= 1001;	//アプリ用警告ダイアログ
	public static final int DLG_ID_APP_QUIT										= 999;	//終了確認用
	public static final int DLG_ID_LVL_NG										= 998;	//LVLライセンスチェック不能/エラー時のダイアログ
	public static final int DLG_ID_OBB_COULD_NOT_MOUNT							= 996;	//マウントに失敗した
	public static final int DLG_ID_OBB_INVALID_SIZE							= 995;	//サイズが違う
	public static final int DLG_ID_OBB_COULD_NOT_DOWNLOAD						= 997;	//ダウンロードに失敗した
	public static final int DLG_ID_TEST											= 2;

	public static final int DLG_ID_IAB_RESTORE_FAIL								= 978;	//リストア失敗
	public static final int DLG_ID_IAB_RESTORE_COMPLETE							= 979;	//リストア完了

	public static final int DLG_ID_WEB_COULD_NOT_OPEN							= 980;	//Webページを開けなかった

	//ダイアログ画面用ボタンタイプ
	public static final int DLG_TYPE_OK											= 0;
	/**
	 * AlertDialogUtil.Open adds a Cancel button only for this value; every other type shows the OK
	 * button alone.
	 */
	public static final int DLG_TYPE_OK_CANCEL									= 1;

	//--------------------------------------------------------------------------
	//タッチイベント種類
	public static final int TOUCH_EVENT_BACK									= 1;

	//--------------------------------------------------------------------------
	public static final int DOWNLOADER_ST_NONE									= 0;
	public static final int DOWNLOADER_ST_BEGIN									= 1;
	public static final int DOWNLOADER_ST_END									= 2;
	/**
	 * The error state is 1000, outside the 0 to 2 run of the other downloader states.
	 */
	public static final int DOWNLOADER_ST_ERROR									= 1000;

	//--------------------------------------------------------------------------
	//WEBページ表示モード
	public static final int WEB_TYPE_WEB_BROWSER								= 0;	//ブラウザ
	/**
	 * WebUtil.Open launches only WEB_BROWSER and WEB_MAILER; for the two WEB_VIEW values it
	 * returns 1 without opening anything.
	 */
	public static final int WEB_TYPE_MAILER										= 1;	//メーラー
	public static final int WEB_TYPE_WEB_VIEW									= 2;	//内部
	public static final int WEB_TYPE_WEB_VIEW_VENDOR							= 20;	//内部(ベンダー)

	//--------------------------------------------------------------------------
	//IABリクエストID
	public static final int IAP_NO_RESTORE										= -1;
	public static final int IAP_NO_NONE											= 0;

	//--------------------------------------------------------------------------
	//言語種類
	public static final int LANG_TYPE_EN										= 0;	//英語
	public static final int LANG_TYPE_JA										= 1;	//日本語

}
