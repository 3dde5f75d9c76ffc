/*
 * Gates start-up on the main expansion (obb) file being present. If the file is already in the obb
 * directory, or the downloader service reports nothing to fetch, execute hands off to
 * OBBMountActivity and finishes this activity. Otherwise the expansion downloader service is
 * started with a notification PendingIntent that reopens this activity, and a progress dialog
 * follows the download. The client stub is connected in onStart and disconnected in onStop, and
 * the service reports back through onServiceConnected, onDownloadStateChanged and
 * onDownloadProgress. On completion, exec_flag lets onResume call execute if the screen was off,
 * and failure states show a dialog whose OK button calls abort.
 */
package com.valvirio.FFT_Android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.PowerManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.valvirio.android_googleplay.FFT_en2.R;
import com.galdarel.silver_arrow.LOG;

import java.io.File;

public class FileChkActivity extends Activity implements IDownloaderClient
{
	static final String TAG = "FileChkActivity";

	/**
	 * Activity変数
	 */
	private IStub m_DownloaderClientStub = null;
	/**
	 * Proxy to the downloader service, set in onServiceConnected; it stays null until the stub has
	 * connected.
	 */
	private IDownloaderService m_RemoteService = null;
	/**
	 * Created and shown by initializeDownloadUI, then dismissed and nulled by onStop, execute and
	 * abort; the download callbacks use it directly, so they rely on initializeDownloadUI having
	 * run first.
	 */
	private ProgressDialog m_ProgressDialog = null;
	private AlertDialog.Builder m_AlertDialog = null;

	/**
	 * Set on STATE_COMPLETED and never cleared; onResume then calls execute, covering a completion
	 * that arrived while the screen was off.
	 */
	private boolean exec_flag = false;

	/**
	 * Wake Lock 制御
	 */
    private PowerManager pm;
    /**
     * A new lock is created and acquired in every onResume, after the one still held from an
     * earlier onResume is released, and released in onStop, keeping the screen bright while this
     * activity is in front.
     */
    private PowerManager.WakeLock lock;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LOG.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		/**
		 * Wake Lock 制御
		 */
		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// ダウンロードクライアントステート生成
		initializeDownloadUI();

		// Check if expansion files are available before going any further
		if (!expansionFilesDelivered())
		{
			// NameNotFoundException can only come from startDownloadServiceIfRequired here; it is
			// logged and the activity stays on its progress dialog.
			try
			{
				Intent launchIntent = getIntent();
				// The relaunch intent copies this launch's action and categories, and CLEAR_TOP
				// makes a tap on the download notification return to this activity's task with
				// anything above it cleared.
				Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
				intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

				if (launchIntent.getCategories() != null)
				{
					for (String category : launchIntent.getCategories())
					{
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}

				// Build PendingIntent used to open this activity from Notification
				PendingIntent pendingIntent = PendingIntent.getActivity(	this,
																			0,
																			intentToLaunchThisActivityFromNotification,
																			PendingIntent.FLAG_UPDATE_CURRENT
                );
				// Request to start the download

                // Downloaderサービス起動サービス起動
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(	this, 
																								pendingIntent,
																								ObbDownloaderService.class
				);

				// Any other result means the service has begun fetching; initializeDownloadUI
				// reuses the stub and dialog already made earlier in onCreate and shows the dialog
				// again.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
				{
					// The DownloaderService has started downloading the files, 
					// show progress
					initializeDownloadUI();
				}
				else
				{
					// The service holds the files already, so hand off as with a delivered file.
					execute();
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				LOG.e(TAG, "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			}
		}
		else
		{
			// The file is already in place, so no download is needed and this activity finishes
			// straight away.
			execute();
		}
	}

	
	@Override
	protected void onStart()
	{
		LOG.i(TAG, "onStart");
		// ダウンロードクライアントステート接続
		if(null != m_DownloaderClientStub)
		{
			LOG.i(TAG, "    DownloaderClientStub.connect");
			// connect binds the stub to the downloader service, which answers through
			// onServiceConnected.
			m_DownloaderClientStub.connect(this);
		}

		super.onStart();
	}

	
	@Override
	protected void onResume()
	{
		LOG.i(TAG, "onResume");
		super.onResume();
		// Shows the progress dialog again each time the activity returns, since onStop dismisses
		// and nulls it; the layout is set again as well.
		initializeDownloadUI();

		// WakeLock
		if (this.lock != null && this.lock.isHeld()) this.lock.release();
		this.lock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				TAG);
		this.lock.acquire();

		// Finishes a hand-off whose STATE_COMPLETED arrived while the screen was off.
		if (exec_flag == true) {
			execute();
		}
	}

	@Override
	protected void onPause()
	{
		LOG.i(TAG, "onPause");
		super.onPause();
	}

	
	@Override
	protected void onStop()
	{
		LOG.i(TAG, "onStop");
		// ダウンロードクライアントステート接続解除
		if(null != m_DownloaderClientStub)
			m_DownloaderClientStub.disconnect(this);
		// Nulled so that initializeDownloadUI builds a new dialog on the next onResume.
		if(null != m_ProgressDialog)
		{ 
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		super.onStop();

		// WakeLock
		this.lock.release();
	}

	
	@Override
	protected void onDestroy()
	{
		LOG.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Reached from onCreate, from STATE_COMPLETED and from onResume; it dismisses the progress
	 * dialog before leaving and finishes so this activity does not stay in the back stack.
	 */
	public void execute()
	{
		LOG.i(TAG, "execute");

		// ダウンロードダイアログ・ステートの明け渡し
		if(null != m_ProgressDialog)
		{
			// ダウンロードダイアログキャンセル
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		// FFT_Android起動(obbマウント)処理に遷移
		Intent redirect = new Intent(this, OBBMountActivity.class);
		startActivity(redirect);
		
		// 本Activity終了
		finish();
	}
	
	/**
	 * Called from the failure dialog's OK button; it ends the activity without reaching
	 * OBBMountActivity, disconnecting the stub so no further callbacks arrive.
	 */
	public void abort()
	{
		LOG.i(TAG, "abort");
		// ダウンロードクライアントステート接続解除
		if(null != m_DownloaderClientStub)
		{
			m_DownloaderClientStub.disconnect(this);
		}
		// ダウンロードダイアログキャンセル
		if(null != m_ProgressDialog)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		// 本Activity終了
		finish();
	}

	/**
	 * Checks whether the main expansion file exists in the obb directory.
	 * 
	 * @return true if the main expansion file exists
	 */

	private boolean expansionFilesDelivered()
	{
		/**
		 * obbファイルが存在するかチェック（ダウンロード済みか？）
		 * main_fileが存在する場合True
		 * @return 存在する場合：true, 存在しない場合：false
		 * @access private
		 */
		File sdCard = Environment.getExternalStorageDirectory();
		// Builds <external storage>/Android/obb/<package>/<name>. Only the main file is looked
		// for, since getExpansionAPKFileName is asked for the main rather than the patch file.
		String obbString = sdCard.getAbsolutePath();
		String strApkPackageName = getPackageName();
        File main_file;

        // The name is built from BuildSettings.OBB_VERSION, the version of the build's expansion
        // file that OBBMountActivity mounts.
        String MAIN_APK_NAME = Helpers.getExpansionAPKFileName(this, true, BuildSettings.OBB_VERSION);              // for FFT_Android

		// The library forms the name as main.<version>.<package>.obb, so a different OBB_VERSION
		// makes an existing file count as missing.
		main_file = new File(obbString + "/Android/obb/" + strApkPackageName + "/" + MAIN_APK_NAME);
		return main_file.exists();
	}



	/**
	 * Creates the downloader stub once, sets the layout and shows the progress dialog, building it
	 * again if it was cleared. It runs from onCreate, once or twice, and from every onResume.
	 */
	private void initializeDownloadUI()
	{
		LOG.i(TAG, "initializeDownloadUI");

		if (null == m_DownloaderClientStub)
		{
			// ダウンロードクライアントステート生成
			m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);

			// ダウンロードクライアントステート生成待ち
			try
			{
				// Blocks the UI thread for 100 ms after the stub is created; an interrupt is only
				// logged.
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				LOG.e(TAG, "Exception: " );
			}
		}

		setContentView(R.layout.main);

		if (null == m_ProgressDialog)
		{
			// プログレスダイアログ初期化
			m_ProgressDialog = new ProgressDialog(this);

			m_ProgressDialog.setTitle(getString(R.string.progress_download_msg));
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// A max of 0 leaves the bar empty until onDownloadProgress sets the real size, and
			// setCancelable(false) keeps Back from closing the dialog.
			m_ProgressDialog.setMax(0);
			m_ProgressDialog.incrementProgressBy(0);
			m_ProgressDialog.setCancelable(false);
		}
		m_ProgressDialog.show();
	}

	/**
	 * Built fresh for each failure state; its OK button calls abort.
	 */
	private void failedDialog()
	{
		LOG.i(TAG, "failedDialog");

		// APKダウンロード失敗時ダイアログ表示
		m_AlertDialog = new AlertDialog.Builder(this);
		m_AlertDialog.setTitle(R.string.app_name);
		m_AlertDialog.setMessage(R.string.download_failed_msg);
		m_AlertDialog.setPositiveButton(	"OK",
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													LOG.i(TAG, "AlertDialog : Positive which :" + which);
													// 本Activity終了
													abort();
												}
											}
		);
		m_AlertDialog.show();
	}


	/**
	 * ダウンロードクライアントコールバック関数
	 */
	@Override
	public void onServiceConnected(Messenger m)
	{
		LOG.i(TAG, "onServiceConnected");
		// ダウンロードサービス接続
		m_RemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Lets the service download over cellular as well as Wi-Fi, then registers the stub's
		// messenger so state and progress callbacks reach this activity.
		m_RemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
		m_RemoteService.onClientUpdated(m_DownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		String strState = String.valueOf(newState);

		LOG.i(TAG, "onDownloadStateChanged: " + strState);

		// true makes the bar indeterminate; states where the service reports real byte counts set
		// false so progress can be drawn.
		boolean bShowDashboard = true;

		switch (newState)
		{
			case IDownloaderClient.STATE_IDLE:
			{
				// STATE_IDLE means the service is listening, so it's	safe to start making calls via mRemoteService.
				LOG.i(TAG, "    IDownloaderClient.STATE_IDLE");
				bShowDashboard = true;
				break;
			}

			// CONNECTING has no break and falls through to FETCHING_URL, so both leave the bar
			// indeterminate; the cellular, roaming and failure groups below fall through in the
			// same way.
			case IDownloaderClient.STATE_CONNECTING:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_CONNECTING");
			}
			case IDownloaderClient.STATE_FETCHING_URL:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_FETCHING_URL");
				bShowDashboard = true;
				break;
			}

			case IDownloaderClient.STATE_DOWNLOADING:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_DOWNLOADING");
				bShowDashboard = false;
				break;
			}

			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION");
			}
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION");
				bShowDashboard = false;
				break;
			}

			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_PAUSED_BY_REQUEST");
				bShowDashboard = false;
				break;
			}

			case IDownloaderClient.STATE_PAUSED_ROAMING:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_PAUSED_ROAMING");
			}
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE");
				bShowDashboard = false;
				break;
			}

			// Returns before the final setIndeterminate call. execute runs now only if the screen
			// is on, while exec_flag is set either way so that onResume also hands off.
			case IDownloaderClient.STATE_COMPLETED:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_COMPLETED");
				// ファイルチェック完了
				/**
				 * WakeLock制御
				 */
				if (pm.isScreenOn() == true) {
					execute();
				}
				exec_flag = true;

				return;
			}

			// Each failure state falls through to UNLICENSED, so every one of them shows
			// failedDialog once.
			case IDownloaderClient.STATE_FAILED_CANCELED:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_FAILED_CANCELED");
			}
			case IDownloaderClient.STATE_FAILED:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_FAILED");
			}
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_FAILED_FETCHING_URL");
			}
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
			{
				LOG.i(TAG, "    IDownloaderClient.STATE_FAILED_UNLICENSED");
				bShowDashboard = false;

				failedDialog();
				break;
			}

			default:
			{
				LOG.i(TAG, "    IDownloaderClient.default");
				bShowDashboard = true;
				break;
			}
		}

		m_ProgressDialog.setIndeterminate(bShowDashboard);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		// 　ダウンロード進捗情報コールバック
		LOG.i(TAG, "onDownloadProgress");
		// Both counts are divided by 1024 before the int cast, so the bar works in KiB; for
		// example 3,145,728 total bytes gives a max of 3072.
		m_ProgressDialog.setMax((int)(progress.mOverallTotal / 1024.0f));
		m_ProgressDialog.setProgress((int)(progress.mOverallProgress / 1024.0f));
	}
}
