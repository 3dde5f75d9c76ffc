/*
 * Runs a Play licensing check and moves on to FileChkActivity only when it passes. onCreate starts
 * a background polling thread and then calls checkAccess, and the callback writes m_iResult and
 * m_isExit, which the loop in run reads. A pass sets 100 and stops the loop. A refusal or
 * application error queues dialog 998 through AlertDialogUtil, which the loop opens on the UI
 * thread via mHandler and, once any button is pressed, ends with 101. When the loop ends the
 * activity finishes, starting FileChkActivity first only for 100.
 */
package com.valvirio.FFT_Android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.valvirio.android_googleplay.FFT_en2.R;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.LOG;

public class LicenseCheckerActivity extends Activity implements Runnable
{
	private static final String TAG = "LicenseCheckerActivity";
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private Thread mThread = null;
	private Handler mHandler = null;

	// 外部制御フラグ
	private boolean m_isExit = false;
	/**
	 * 100 is written only by allow and is the single value that leads to FileChkActivity; 101 is
	 * the start value and the value set when dialog 998 is answered.
	 */
	private int m_iResult = 101;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LOG.i(TAG, "onCreate ----------------------------------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensing);
		m_isExit = false;
		m_iResult = 101;
		////////////////////////////////////////////////////////////////
		if(null == mHandler)
		{// ハンドラー作成
			mHandler = new Handler();
		}
		// The polling thread starts before checkAccess, so its loop is already running when a
		// callback queues a dialog.
		if(null == mThread)
		{// スレッド開始
			mThread = new Thread(this);
			mThread.start();
		}
		////////////////////////////////////////////////////////////////
		AlertDialogUtil.Init(LicenseCheckerActivity.this);

		/**
		 * Construct the LicenseChecker with a policy.
		 */
		String deviceId = Settings.Secure.getString(	getContentResolver(),
														Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		ObbDownloaderService mDownloaderService = new ObbDownloaderService();
		mChecker = new LicenseChecker(	this,
										new ServerManagedPolicy(this, new AESObfuscator(mDownloaderService.getSALT(), getPackageName(), deviceId)),
										mDownloaderService.getPublicKey()
		);

		doCheck();
	}
	
	/**
	 * thread
	 */
	public void run()
	{
		LOG.i(TAG, "run");

		/**
		 * thread main loop
		 */
		while(m_isExit == false)
		{
			try
			{
				// A non-zero request means a callback queued a dialog; the request is cleared and
				// the dialog opened only while the activity is not finishing, and Open runs on the
				// UI thread through mHandler.
				if(AlertDialogUtil.GetRequest() != 0)
				{
					// ダイアログ要求有り
					// アクティビティが破棄されている場合は、後続処理でフリーズするので処理をやめる。
					if (this.isFinishing() == true) {
						LOG.i(TAG, "[warning] dialog: open - skip");
					}
					else {
						// リクエストカウンタクリヤ
						AlertDialogUtil.SetRequest(0);
						// ダイアログの設定済みデータクリア
						AlertDialogUtil.Init(LicenseCheckerActivity.this);
						// ダイアログ生成
						LOG.i(TAG, "mHandler.post");
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								AlertDialogUtil.Open();
							}
						});
					}
				} else {
					// 表示するダイアログIDを取得
					int iID = AlertDialogUtil.GetID();
					// ボダンの押下 (-1 は未押下)
					if(AlertDialogUtil.GetResult() != -1)
					{
						// ボタンが押下された場合は、閉じるも同然
						AlertDialogUtil.Close();

						// ボタン押下
						// ダイアログ設定タイトルの識別
						switch(iID)
						{
							// Any button on dialog 998, OK or Cancel, ends the loop with 101, so a
							// refused check ends at finish without FileChkActivity.
							case 998:
							{	// ライセンスチェックエラー
								// 終了フラグON
								m_iResult = 101;
								m_isExit = true;
								break;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// An exception in one pass is logged and the loop carries on.
				LOG.e(TAG, "Exception: " );
			}
			
			/**
			 * スレッドスリープ(100msec)
			 */
			try
			{// スリープ
				// Polls every 100 ms until m_isExit is set by allow or by the answer to dialog
				// 998.
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				LOG.e(TAG, "Exception: " );
			}
		}
		LOG.i(TAG, "run - exit");

		// 成功判定後、次のアクティビティへ処理を移す
		// FileCheckActivity起動処理に遷移
		if(m_iResult == 100) {
			/**
			 * NEXT ACTIVITY
			 */
			GotoNextActivity();
		}

		// 本Activity終了
		finish();
	}

	// ----------------------------------------------------------------
	// 次画面への遷移
	// ----------------------------------------------------------------
	private void GotoNextActivity() {

		// ダウンロード処理に遷移
		Intent redirect = new Intent(this, com.valvirio.FFT_Android.FileChkActivity.class);
		// Started for result with request 11, but this class overrides no onActivityResult and run
		// calls finish right after.
		startActivityForResult(redirect, 11);
	}

	@Override
	protected void onRestart() {
		LOG.i(TAG, "onRestart ---------------------------------------");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		LOG.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		LOG.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (this.isFinishing() == true) {
			LOG.i(TAG, "onPause (finishing)");
		}
		else {
			LOG.i(TAG, "onPause");
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		LOG.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LOG.i(TAG, "onDestroy");
		super.onDestroy();

		// mChecker.onDestroy tears down the checker's binding to the licensing service.
		mChecker.onDestroy();
	}

	/**
	 * ライセンスチェック結果コールバック
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
		/**
		 * A pass needs no dialog: setting 100 and the exit flag lets run leave its loop and start
		 * FileChkActivity.
		 */
		public void allow(int policyReason)
		{
			LOG.i(TAG, "result = OK (" + policyReason + ")");
			// パスしたリザルト値
			m_iResult = 100;
			// 終了フラグON
			m_isExit = true;
		}

		/**
		 * A refusal does not end the check itself; it queues dialog 998 with the policy reason in
		 * the title, and run ends once a button is pressed.
		 */
		public void dontAllow(int policyReason)
		{
			LOG.i(TAG, "result = NG (" + policyReason + ")");
			String strBtnOK = getString(R.string.app_btn_ok);
			String strBtnCancel = getString(R.string.app_btn_cancel);
			String strTitle = getString(R.string.lvl_alert_title);
			String strMsg = getString(R.string.lvl_alert_msg_dont_allow);
			// ダイアログ生成
			AlertDialogUtil.OpenRequest(998,
										0,
										android.R.drawable.ic_dialog_alert,
										strBtnOK,
										strBtnCancel,
										strTitle + " (" + policyReason + ")",
										strMsg);
		}

		/**
		 * Handled like a refusal, with the error code in the title and a different message.
		 */
		public void applicationError(int errorCode)
		{
			LOG.i(TAG, "result = App error (" + errorCode + ")");
			String strBtnOK = getString(R.string.app_btn_ok);
			String strBtnCancel = getString(R.string.app_btn_cancel);
			String strTitle = getString(R.string.lvl_alert_title);
			String strMsg = getString(R.string.lvl_alert_msg_application_error);
			// ダイアログ生成
			AlertDialogUtil.OpenRequest(998,
										0,
										android.R.drawable.ic_dialog_alert,
										strBtnOK,
										strBtnCancel,
										strTitle + " (" + errorCode + ")",
										strMsg);
		}
	}

	/**
	 * チェック実行
	 */
	private void doCheck()
	{
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
}
