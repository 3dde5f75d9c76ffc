/*
 * Mounts the app's expansion files before the game starts, then either hands over to
 * GL2JNIActivity or just finishes. onCreate asks StorageManager to mount the main file and, when
 * BuildSettings names one, a patch file, then shows a spinner. Each mount result arrives in its
 * own listener. On success the listener stores the mounted path through StorageUtil; on failure it
 * queues an error dialog. A background thread started in onCreate polls every 100 ms: it opens
 * queued dialogs on the main thread through mHandler, treats an answered dialog as failure, and
 * stops once both m_isExit flags are set. The flags, m_iResult and AlertDialogUtil's dialog state
 * are shared by the listeners, the UI thread and that thread.
 */
package com.valvirio.FFT_Android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import com.valvirio.android_googleplay.FFT_en2.R;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.LOG;
import com.galdarel.silver_arrow.StorageUtil;

/**
 * The activity is itself the Runnable passed to Thread in onCreate, so run() below is the polling
 * thread's body.
 */
public class OBBMountActivity extends Activity implements Runnable
{
    /* TAG ------------------------------------------------------------------ */
    private static final String TAG = "OBBMountActivity";


    /* for Programs --------------------------------------------------------- */
    private       Thread  mThread    = null;
    /**
     * Created on the thread that runs onCreate, so runnables posted to it from the polling thread
     * run on the main thread.
     */
    private       Handler mHandler   = null;
    /**
     * One completion flag per slot: index 0 is the main file and 1 the patch. They are set by a
     * successful mount, by a missing patch, by an answered dialog or by onDestroy.
     */
    private boolean[]     m_isExit   = { false, false };
    /**
     * ACTIVITY_RESULT_OK means mounted, ACTIVITY_RESULT_ERROR means not; only ACTIVITY_RESULT_OK
     * makes run() start GL2JNIActivity.
     */
    private       int     m_iResult  = Define.ACTIVITY_RESULT_ERROR;
    /**
     * Marks a slot whose mount was requested, so OBB_Mount asks StorageManager at most once per
     * slot for this instance.
     */
    private boolean[]     m_OBB_isMount  = { false, false };
    /**
     * Spinner shown for the whole wait; the user cannot cancel it, and it is dismissed only in
     * onDestroy.
     */
    private       ProgressDialog m_ProgressDialog;  


    /* OBB ------------------------------------------------------------------ */
    
    private OnObbStateChangeListener obbStateChangeListenerMain = new OnObbStateChangeListener()
    {
        @Override
        public void onObbStateChange(String path, int state)
        {
            // A file still mounted from an earlier launch counts as mounted. Any other state leaves
            // m_isExit[0] false; the loop then ends only through the answer to the mount error
            // dialog in run().
            if (state == OnObbStateChangeListener.MOUNTED || state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED)
            {
                // getMountedObbPath turns the source file path into the directory where the
                // mounted contents can be read; StorageUtil keeps it under slot 0.
                StorageManager sm = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
                String obb_Path = sm.getMountedObbPath(path);
                StorageUtil.SetExt1OBBPath(0, obb_Path);

                LOG.i(TAG, "    OBB_0: mount - complete [" + obb_Path + "]");
                // A later dialog answer in run() overrides this OK with the error result, so a
                // patch failure still stops the game even after the main file mounted.
                m_iResult = Define.ACTIVITY_RESULT_OK;
                m_isExit[0] = true;
            }
            // エラーハンドリング
            else
            {
                String btn_label_ok     = OBBMountActivity.this.getString(R.string.app_btn_ok);
                String btn_label_cancel = OBBMountActivity.this.getString(R.string.app_btn_cancel);
                String alert_title;
                String alert_message;
                
                if (state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT)
                {
                    alert_title   = OBBMountActivity.this.getString(R.string.app_obb_alert_title);
                    alert_message = OBBMountActivity.this.getString(R.string.app_obb_alert_msg_could_not_mount);
                    
                    LOG.i(TAG, "[error] OBB_0: mount - ERROR_COULD_NOT_MOUNT");
                }
                else
                {
                    alert_title   = OBBMountActivity.this.getString(R.string.app_obb_alert_title);
                    alert_message = OBBMountActivity.this.getString(R.string.app_obb_alert_msg_unknown);
                    
                    LOG.i(TAG, "[error] OBB_0: state = " + state + ".");
                    // Unexpected states put their numeric code in the title; for example
                    // ERROR_PERMISSION_DENIED (25) gives the title followed by (25).
                    alert_title = alert_title + " (" + state + ")";
                }
                
                // Only queues the dialog. run() sees the pending request, opens the dialog on the
                // main thread, and treats any answer to this ID as failure for both slots.
                AlertDialogUtil.OpenRequest(Define.DLG_ID_OBB_COULD_NOT_MOUNT, Define.DLG_TYPE_OK, android.R.drawable.ic_dialog_alert, btn_label_ok, btn_label_cancel, alert_title, alert_message);
            }
        }
    };
    
    
    /**
     * Same handling as the main listener, but for slot 1: the path is stored under index 1 and
     * success sets m_isExit[1].
     */
    private OnObbStateChangeListener obbStateChangeListenerPatch = new OnObbStateChangeListener()
    {
        @Override
        public void onObbStateChange(String path, int state)
        {
            if (state == OnObbStateChangeListener.MOUNTED || state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED)
            {
                StorageManager sm = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
                String obb_Path = sm.getMountedObbPath(path);
                StorageUtil.SetExt1OBBPath(1, obb_Path);
                
                LOG.i(TAG, "    OBB_1: mount - complete [" + obb_Path + "]");
                m_iResult = Define.ACTIVITY_RESULT_OK;
                m_isExit[1] = true;
            }
            // エラーハンドリング
            else
            {
                String btn_label_ok     = OBBMountActivity.this.getString(R.string.app_btn_ok);
                String btn_label_cancel = OBBMountActivity.this.getString(R.string.app_btn_cancel);
                String alert_title;
                String alert_message;
                
                if (state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT)
                {
                    alert_title   = OBBMountActivity.this.getString(R.string.app_obb_alert_title);
                    alert_message = OBBMountActivity.this.getString(R.string.app_obb_alert_msg_could_not_mount);
                    
                    LOG.i(TAG, "[error] OBB_1: mount - ERROR_COULD_NOT_MOUNT");
                }
                else
                {
                    alert_title   = OBBMountActivity.this.getString(R.string.app_obb_alert_title);
                    alert_message = OBBMountActivity.this.getString(R.string.app_obb_alert_msg_unknown);
                    
                    LOG.i(TAG, "[error] OBB_1: state = " + state + ".");
                    alert_title = alert_title + " (" + state + ")";
                }
                
                // Both listeners request the same dialog ID, so a patch failure ends the wait
                // exactly like a main-file failure.
                AlertDialogUtil.OpenRequest(Define.DLG_ID_OBB_COULD_NOT_MOUNT, Define.DLG_TYPE_OK, android.R.drawable.ic_dialog_alert, btn_label_ok, btn_label_cancel, alert_title, alert_message);
            }
        }
    };
    
    
    /* interface (run from others) ------------------------------------------ */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LOG.i(TAG, "onCreate ----------------------------------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbmount);
        
        // システム的に最初に１回呼ばれる
        ////////////////////////////////////////////////////////////////////////////////////
        // 初期化
        m_isExit[0] = false;
        // Resets the shared state before the polling thread starts, so a stale flag cannot end the
        // loop at once.
        m_isExit[1] = false;
        m_iResult = Define.ACTIVITY_RESULT_ERROR;
        
        // スレッド起動
        if (mHandler == null)
        {
            mHandler = new Handler();
        }
        if (mThread == null)
        {
            // Started only when no thread exists yet, so one polling thread runs per instance; it
            // keeps going until both flags are set.
            mThread = new Thread(this);
            mThread.start();
        }
        
        // 各ライブラリ初期化
        AlertDialogUtil.Init(this);
        StorageUtil.Init(this);
        
        // The mount requests return before the result is known; outcomes arrive later in the
        // listeners.
        OBB_Mount(0);   // 本体パック
        
        // パッチがある場合のみ初期化
        if (BuildSettings.OBB_FILE_1 != null)
        {
            OBB_Mount(1);  // パッチパック
        }
        else
        {
            // With no patch configured, slot 1 counts as done, so the loop waits only on the main
            // file.
            m_isExit[1] = true;
        }
        
        // NowLoading表示
        m_ProgressDialog = new ProgressDialog(this);
        m_ProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );  // "Please wait ..." + "ぐるぐる"
        m_ProgressDialog.setMessage("Now Loading...");
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.show();
    }
    
    
    @Override
    public void run()
    {
        LOG.i(TAG, "run");
        // Each pass either forwards a pending dialog request or checks whether the open dialog has
        // been answered, then sleeps.
        while (true)
        {
            // 終了チェック
            if (m_isExit[0] && m_isExit[1])
            {
                LOG.i(TAG, "run - exit");
                break;
            }
            
            // ダイアログ表示
            try
            {
                if (AlertDialogUtil.GetRequest() != 0)
                {
                    // A finishing activity cannot show a dialog, so the request stays pending and
                    // this warning repeats on each pass.
                    if (isFinishing() == false)
                    {
                        // Clearing the request before posting makes the dialog open once rather
                        // than on every 100 ms pass.
                        AlertDialogUtil.SetRequest(0);
                        AlertDialogUtil.Init(this);
                        LOG.i(TAG, "mHandler.post");
                        // Opening goes through mHandler so it runs on the main thread, not on this
                        // polling thread.
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                AlertDialogUtil.Open();
                            }
                        });
                    }
                    else
                    {
                        LOG.i(TAG, "[warning] dialog: open - skip");
                    }
                }
                else
                {
                    int    iId     = AlertDialogUtil.GetID();
                    // A result of -1 is treated as no answer yet. Any other result, whichever
                    // button was pressed, closes the dialog and acts on its ID.
                    int    iResult = AlertDialogUtil.GetResult();

                    // 処理を続行して良いか判定
                    if (iResult != -1)
                    {
                        // ダイアログ閉じる
                        AlertDialogUtil.Close();
                        
                        // ダイアログタイプ別 終了処理
                        if      (iId == Define.DLG_ID_OBB_COULD_NOT_MOUNT)
                        {
                            // An answered mount error ends both slots with the error result, so
                            // run() finishes without starting the game.
                            m_iResult = Define.ACTIVITY_RESULT_ERROR;
                            m_isExit[0]  = true;
                            m_isExit[1] = true;
                        }
                        else if (iId == Define.DLG_ID_APP_ERROR)
                        {
                            // The app error dialog ends the same way as the mount error dialog.
                            m_iResult = Define.ACTIVITY_RESULT_ERROR;
                            m_isExit[0]  = true;
                            m_isExit[1] = true;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions are only logged; the loop keeps polling.
                LOG.e(TAG, "Exception: ");
            }
            
            // 待機
            try
            {
                // At 100 ms per pass, the flags and the dialog are checked about ten times a
                // second.
                Thread.sleep(100);
            }
            catch (Exception e)
            {
                LOG.e(TAG, "Exception: ");
            }
        }

        // 終了
        if (m_iResult == Define.ACTIVITY_RESULT_OK)
        {
            Intent intent_activity = new Intent(this, GL2JNIActivity.class);
            // finish() follows in both cases, so this activity closes whether or not the game was
            // started.
            startActivityForResult(intent_activity, Define.ACTIVITY_MAIN);
        }
        
        // OK: これで終了すると次のActivityへ
         finish();
    }


    /**
     * These lifecycle callbacks only log before calling through to Activity.
     */
    @Override
    protected void onRestart()
    {
        LOG.i(TAG, "onRestart ---------------------------------------");
        super.onRestart();
    }


    @Override
    protected void onStart()
    {
        LOG.i(TAG, "onStart");
        super.onStart();
    }


    @Override
    protected void onResume()
    {
        LOG.i(TAG, "onResume");
        super.onResume();
    }


    @Override
    protected void onPause()
    {
        // isFinishing tells a pause caused by finish(), such as after run() ends, apart from an
        // ordinary pause.
        if (isFinishing())
        {
            LOG.i(TAG, "onPause (finishing)");
        }
        else
        {
            LOG.i(TAG, "onPause");
        }
        super.onPause();
    }


    @Override
    protected void onStop()
    {
        LOG.i(TAG, "onStop");
        super.onStop();
    }


    @Override
    protected void onDestroy()
    {
        LOG.i(TAG, "onDestroy");
        super.onDestroy();
        m_ProgressDialog.dismiss();
        // Ends the polling thread without starting the game, so it no longer acts on this activity.
        m_iResult = Define.ACTIVITY_RESULT_ERROR;
        m_isExit[0] = true;
        m_isExit[1] = true;
    }

    
    /**
     * iIndex must be 0 or 1, the size of the slot arrays. 0 mounts the main file named by
     * BuildSettings.OBB_FILE_0, any other value the patch named by BuildSettings.OBB_FILE_1.
     */
    private void OBB_Mount(int iIndex)
    {
        // Prevents a second mountObb for the same slot in this instance.
        if (m_OBB_isMount[iIndex] == true) return;
        
        String    obb_Src;
        String    obb_File;
        
        if (iIndex == 0) // 本体パック
        {
            obb_File = BuildSettings.OBB_FILE_0;
            // StorageUtil turns the configured file name into the full source path passed to
            // mountObb.
            obb_Src = StorageUtil.GetExt1OBBPath_Src(true, obb_File);
            StorageManager sm = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
            // A null key mounts the file without decryption. The call does not wait for the mount;
            // its outcome comes to obbStateChangeListenerMain.
            sm.mountObb(obb_Src, null, obbStateChangeListenerMain); // マウント開始
            LOG.i(TAG, "    OBB_0: mount [" + obb_Src + "]");
        }
        else // パッチパック
        {
            obb_File = BuildSettings.OBB_FILE_1;
            obb_Src = StorageUtil.GetExt1OBBPath_Src(true, obb_File);
            StorageManager sm = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
            // Same as slot 0, but the outcome goes to obbStateChangeListenerPatch.
            sm.mountObb(obb_Src, null, obbStateChangeListenerPatch); // マウント開始
            LOG.i(TAG, "    OBB_1: mount [" + obb_Src + "]");
        }
        
        // Set when the request is made, not on success, so a failed mount is not retried by a
        // later call.
        m_OBB_isMount[iIndex] = true;
    }

}
