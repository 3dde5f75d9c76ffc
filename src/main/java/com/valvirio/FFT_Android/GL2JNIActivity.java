/*
 * Runs the game's native OpenGL view with a movie overlay, and connects Android lifecycle,
 * lock-screen, battery, accelerometer, back-key and surface events to the GL2JNILib native calls.
 * onCreate builds the views and starts a worker thread that loops forever. While the activity is
 * active and unlocked, each pass requests a frame and polls the request flags in AlertDialogUtil,
 * WebUtil and MoviePlayer, posting UI work through mHandler. Pausing clears m_bActive and sets
 * m_bLockScreen, so the worker sleeps in one-second steps until onResume, or the unlock receiver,
 * runs onResume_Core again. onDestroy ends the whole process with System.exit, which also stops
 * the endless worker.
 */
package com.valvirio.FFT_Android;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvirio.android_googleplay.FFT_en2.R;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.LOG;
import com.galdarel.silver_arrow.StorageUtil;
import com.galdarel.silver_arrow.VibratorUtil;
import com.galdarel.silver_arrow.WebUtil;
import com.galdarel.silver_arrow.movie.MoviePlayer;
import com.galdarel.silver_arrow.os.AppInfo;

import java.util.List;

public class GL2JNIActivity extends Activity implements Runnable, SensorEventListener, SurfaceHolder.Callback
{
	/**
	 * Set to the current instance in onCreate.
	 */
	static GL2JNIActivity me;
    static final String TAG = "GL2JNIActivity";
    
    private GL2JNIView mView;
    private Thread mThread = null;
    private Handler mHandler = null;
    private PowerManager pm;
    
    /**
     * Volatile because the UI thread writes it and the worker thread reads it. It is false until
     * the first onResume, so the worker started in onCreate stays idle until then.
     */
    private volatile boolean m_bActive = false;
    
    /**
     * Tracks whether mReceiverLockScreen is registered, so it is registered once and unregistered
     * in onPause only when it was registered. Unregistering a receiver that is not registered
     * throws.
     */
    private boolean m_bReceiverLockScreen = false;
    /**
     * True while the keyguard is showing and from onPause onward. The worker idles and
     * surfaceChanged skips Prepare while it is set.
     */
    private volatile boolean m_bLockScreen = false;

    private boolean m_bReceiverBattery = false;
    
    private PowerManager.WakeLock lock;
    /**
     * Guards lock so the wake lock is acquired once in onResume_Core and released once in onStop.
     */
    private boolean m_bWakeLock = false;

    private boolean OBB_MOUNT = false;

    /**
     * Public statics refreshed in onCreate and on each focus gain; they hold the full real display
     * size, not only the app area.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float screenRefreshRate = 0.0f;
    
    private SensorManager manager;
    
    /**
     * Registered in onResume only when the keyguard is up, and fires on ACTION_USER_PRESENT.
     */
    private BroadcastReceiver mReceiverLockScreen = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            LOG.i(TAG, "    lock-screen: unlock");
            if (m_bLockScreen) {
            	// onResume_Core runs before the flag is cleared, so the worker stays idle until
            	// native resume, receivers and the wake lock are in place.
            	onResume_Core();
            	m_bLockScreen = false;
            }
        }
    };
    
    private BroadcastReceiver mReceiverBattery = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {	
        	if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        		// Both extras default to 0 when absent.
        		int level = intent.getIntExtra("level", 0);
        		int scale = intent.getIntExtra("scale", 0);
        		
        		// Converts to a whole percent with integer division; for example level 45 with
        		// scale 50 gives 4500 / 50 = 90, and level 1 with scale 3 gives 33.
        		GL2JNILib.setBatteryLevel((level * 100) / scale);
        	}
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) 
	{
		LOG.i(TAG, "onCreate ----------------------------------------");
        super.onCreate(savedInstanceState);
        
        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
        					 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN |
        					 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, content may extend into the short-edge display cutout;
            // SupportDisplayCutout then adjusts the GL view.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including areas the system bars would cover.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenRefreshRate = getWindowManager().getDefaultDisplay().getRefreshRate();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        me = this;

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mView = new GL2JNIView(getApplication());
        setContentView(mView);
        mView.setVisibility(View.VISIBLE);

        SupportDisplayCutout.Apply(this, mView);

        // The movie player opens the main expansion file. Registering this activity as its surface
        // callback routes surface changes to surfaceChanged, and its layout is added above the GL
        // view.
        MoviePlayer.Init(this, BuildSettings.OBB_FILE_0);
        MoviePlayer.m_Holder.addCallback(this);
        addContentView(MoviePlayer.m_Layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        AppInfo.Init(this);
        // The Handler is created on the UI thread here, so runnables the worker posts to it run on
        // the UI thread.
        if (mHandler == null) {
        	mHandler = new Handler();
        }
        if (mThread == null) {
            // Started before the utilities below are initialised; it does no work until onResume
            // sets m_bActive.
            mThread = new Thread(this);
            mThread.start();
        }

        StorageUtil.Init(this);

        AlertDialogUtil.Init(this);
        WebUtil.Init(this);
        VibratorUtil.Init(this);
        pm = (PowerManager)getSystemService(POWER_SERVICE);
        
        manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
    
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) 
   	{
       	super.onActivityResult(requestCode, resultCode, intent);
   	}

    @Override protected void onRestart() 
	{
		LOG.i(TAG, "onRestart ---------------------------------------");
		super.onRestart();
	}

    @Override protected void onStart() 
	{
		LOG.i(TAG, "onStart");
		super.onStart();
	}

    @Override protected void onResume() 
	{
		LOG.i(TAG, "onResume");
		super.onResume();
		KeyguardManager myKeyManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

		// When the keyguard is up, resuming is deferred until the user unlocks and
		// mReceiverLockScreen calls onResume_Core; otherwise it runs now.
		if (myKeyManager.inKeyguardRestrictedInputMode() == true) {
			LOG.i(TAG, "    lock-screen: status=enabled");
			m_bLockScreen = true;         
	    	if (m_bReceiverLockScreen == false) {
	    		IntentFilter intentFilter = new IntentFilter();
	    		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
	    		registerReceiver(mReceiverLockScreen, intentFilter);
	    		m_bReceiverLockScreen = true;
	    	}
		}
		else {
			LOG.i(TAG, "    lock-screen: status=disabled");
			m_bLockScreen = false;
			onResume_Core();
		}
		// Set in both branches, but the worker still idles while m_bLockScreen is true.
		m_bActive = true;
    }
	
	/**
	 * Reached from onResume or the unlock receiver. It resumes native code, starts battery
	 * updates, acquires a bright-screen wake lock, listens to the first accelerometer, and
	 * restores a movie that was playing.
	 */
	private void onResume_Core()
	{
		GL2JNILib.onResume();
		
		if (m_bReceiverBattery == false) {
    		IntentFilter intentFilter = new IntentFilter();
    		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    		registerReceiver(mReceiverBattery, intentFilter);
    		m_bReceiverBattery = true;
    	}
		
		if (m_bWakeLock == false) {
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright until onStop releases it.
			lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "GL2JNIActivity");
			lock.acquire();
			m_bWakeLock = true;
		}
		
		List<Sensor> lists = manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// On a device with no accelerometer, no listener is registered and no values reach native
		// code.
		if (lists.size() > 0) {
			Sensor s = lists.get(0);
			manager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
		}
		
		// A nonzero result from Resume means a movie should continue. Its view is shown and the GL
		// view hidden on the UI thread, because onResume_Core can run from the receiver.
		if (MoviePlayer.Resume() != 0) {
        	mHandler.post(new Runnable() {
                public void run() {
                    MoviePlayer.SetVisible(true);
                    mView.setVisibility(View.INVISIBLE);
                    MoviePlayer.SetPlaying(1);
                }
            });
        }
	}
	
	@Override public void run() 
	{
		LOG.i(TAG, "run");
		// Never returns; the thread ends only when onDestroy exits the process.
		while (true) {
			if ((m_bActive == false) || m_bLockScreen) {
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
					LOG.e(TAG, "Exception: ");
				}
			}
			else {
				// Draw
				mView.requestRender();
				
				// Dialog 処理
				try {
					if (AlertDialogUtil.GetRequest() != 0) {
						// While finishing, the request stays set and is skipped on each pass.
						if (isFinishing()) {
							LOG.i(TAG, "[warning] dialog: open - skip");
						}
						else {
							// The request is cleared before posting, so the next pass does not
							// post a second Open. Init rebinds the dialog utility to this
							// activity.
							AlertDialogUtil.SetRequest(0);
							AlertDialogUtil.Init(this);
							LOG.i(TAG, "mHandler.post");
		                	mHandler.post(new Runnable() {
		                        public void run() {
		                            AlertDialogUtil.Open();
		                        }
		                    });
		                }
					}
					else {
						int iID			= AlertDialogUtil.GetID();
						int iResult = AlertDialogUtil.GetResult();
						// A result of -1 means the dialog is still unanswered; any other value is
						// passed to native code before the dialog closes.
						if (iResult != -1) {
							GL2JNILib.dialogOnClose(iResult);
							AlertDialogUtil.Close();
							
							// The back-key quit prompt finishes only on result 0; the app error
							// and mount error dialogs finish on any result.
							switch (iID) {
							case Define.DLG_ID_APP_QUIT: // app-exit
								if (iResult == 0) {
									finish();
								}
								break;
								
							case Define.DLG_ID_APP_ERROR:
								finish();
								break;
								
							case Define.DLG_ID_OBB_COULD_NOT_MOUNT:
								finish();
								break;
							}
						}
					}
				}
				catch (Exception e) {
					LOG.e(TAG, "Exception: ");
				}
				
				// Web 処理
				if (WebUtil.GetRequest() != 0) {
					WebUtil.SetRequest(0);
					WebUtil.Open();
				}
				
				// Movie 処理
				Movie_run();
			}
		}
    }

    @Override protected void onPause() 
	{
		if (isFinishing()) {
			LOG.i(TAG, "onPause (finishing)");
		}
		else {
			LOG.i(TAG, "onPause");
		}
		
		super.onPause();
		
		// Native pause runs on every pause, including the locked case where onResume_Core never
		// ran.
		GL2JNILib.onPause();
		
        if (m_bReceiverLockScreen) {
        	unregisterReceiver(mReceiverLockScreen);
        	m_bReceiverLockScreen = false;
        }
        
        if (m_bReceiverBattery) {
        	unregisterReceiver(mReceiverBattery);
        	m_bReceiverBattery = false;
        }
        
        MoviePlayer.Pause();
        
        // Forcing the locked state makes the worker idle and surfaceChanged skip work until the
        // next onResume decides again.
        m_bLockScreen = true;
        m_bActive = false;
        
        // The task is sent back when finishing, or when the mount error or app error dialog is
        // still unanswered, since answering either one finishes.
        if (isFinishing()) {
        	LOG.i(TAG, "    kill process (finishing)");
        	// Passing true moves the task back even when this activity is not its root.
        	moveTaskToBack(true);
        }
        else if (AlertDialogUtil.GetResult() == -1) {
        	int iID = AlertDialogUtil.GetID();
        	if ((iID == Define.DLG_ID_OBB_COULD_NOT_MOUNT) || (iID == Define.DLG_ID_APP_ERROR)) {
        		LOG.i(TAG, "    kill process (before finishing)");
        		moveTaskToBack(true);
        	}
        }
    }

    @Override protected void onStop() 
	{
		LOG.i(TAG, "onStop");
		super.onStop();
		
		// Removes the accelerometer listener that onResume_Core registered.
		manager.unregisterListener(this);
		
		if (m_bWakeLock) {
			lock.release();
			m_bWakeLock = false;
		}
    }

    @Override protected void onDestroy() 
	{
		LOG.i(TAG, "onDestroy");
		super.onDestroy();
		
		GL2JNILib.onDestroy();
		
		// Ends the process, including the worker thread whose loop never exits.
		System.exit(0);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Only the key-up is consumed. The default back handling acts on key-up, so returning true
    	// keeps it from finishing the activity.
    	if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		// When isExit() is 0 the native side handles back; otherwise the quit prompt is
    		// requested and answered in run().
    		if (GL2JNILib.isExit() == 0) {
    			LOG.i(TAG, "dispatchKeyEvent = [KEYCODE_BACK]");
    			GL2JNILib.onKeyEvent(Define.TOUCH_EVENT_BACK);
    			return true;
    		}
    		else {
    			LOG.i(TAG, "dispatchKeyEvent = [KEYCODE_BACK] - exit");
                AlertDialogUtil.OpenRequest(Define.DLG_ID_APP_QUIT, Define.DLG_TYPE_OK_CANCEL, android.R.drawable.ic_dialog_info,
                		getString(R.string.app_btn_ok),
                		getString(R.string.app_btn_cancel),
                		getString(R.string.app_quit_alert_title),
                		getString(R.string.app_quit_alert_msg));
    			// Native code receives the back event in both branches, including when the quit
    			// prompt is requested.
    			GL2JNILib.onKeyEvent(Define.TOUCH_EVENT_BACK);
    			return true;
    		}
    	}
    	
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     ***********************************************************
     *@brief	SensorEventListener
     ***********************************************************
     */
    @Override public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
    }

    /**
     ***********************************************************
     *@brief	SensorEventListener
     ***********************************************************
     */
	@Override public void onSensorChanged(SensorEvent event) 
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Passes the raw x, y and z components to native code.
			GL2JNILib.setAccelerometerValue(event.values[SensorManager.DATA_X],
									        event.values[SensorManager.DATA_Y],
									        event.values[SensorManager.DATA_Z]);
		}
	}

    /**
     ***********************************************************
     *@brief	SurfaceHolder.Callback
     ***********************************************************
     */
	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if (m_bLockScreen) {
			LOG.i(TAG, "surfaceChanged - skip");
			return;
		}
		
		LOG.i(TAG, "surfaceChanged");
		
		// Prepare is deferred to the UI thread's queue, so it runs after this callback returns.
		mHandler.post(new Runnable() {
            public void run() {
            	MoviePlayer.Prepare();
            }
        });
    }

    /**
     ***********************************************************
     *@brief	SurfaceHolder.Callback
     ***********************************************************
     */
	@Override public void surfaceCreated(SurfaceHolder holder) 
	{
		LOG.i(TAG, "surfaceCreated");
    }

    /**
     ***********************************************************
     *@brief	SurfaceHolder.Callback
     ***********************************************************
     */
	@Override public void surfaceDestroyed(SurfaceHolder holder) 
	{
		LOG.i(TAG, "surfaceDestroyed");
    }
	
	/**
	 * Called on the worker thread. A visible movie advances a frame and its skip result is
	 * handled; a hidden movie starts only when a play request is pending. UI changes are posted to
	 * mHandler.
	 */
	private void Movie_run()
	{
		try {
			if (MoviePlayer.GetVisible()) {
				if (MoviePlayer.IsShown()) {
					MoviePlayer.FrameMove();
					// SKIP_OK stops and hides the movie; SKIP_CANCEL is reset to 0.
					switch (MoviePlayer.GetSkipResult()) {
					case MoviePlayer.SKIP_OK:
						// Stop and the view swap run on the UI thread, because this code runs on
						// the worker.
						mHandler.post(new Runnable() {
							public void run() {
								MoviePlayer.Stop();
								mView.setVisibility(View.VISIBLE);
								MoviePlayer.SetVisible(false);
							}
						});
						break;
						
					case MoviePlayer.SKIP_CANCEL:
						MoviePlayer.SetSkipResult(0);
						break;
					}
				}
			}
			else {
				// The request is cleared before posting, so one request starts one movie.
				if (MoviePlayer.GetRequest() != 0) {
					MoviePlayer.SetRequest(0);
					LOG.i(TAG, "mHandler.post");
					mHandler.post(new Runnable() {
						public void run() {
							// Uses the screen margins from native code, so the movie fits the same
							// area as the native screen.
							MoviePlayer.SetMargin(
									GL2JNILib.getScreenMarginL(),
									GL2JNILib.getScreenMarginT(),
									GL2JNILib.getScreenMarginR(),
									GL2JNILib.getScreenMarginB());
							MoviePlayer.SetVisible(true);
							mView.setVisibility(View.INVISIBLE);
							// When playback ends, any skip dialog is closed and the GL view
							// returns before the player stops.
							MoviePlayer.m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			                    @Override public void onCompletion(MediaPlayer mp) {
			                        LOG.i(TAG, "    movie: onCompletion");
			                        MoviePlayer.CloseSkipDialog();
			                        mView.setVisibility(View.VISIBLE);
			                        MoviePlayer.SetVisible(false);
			                		MoviePlayer.Stop();
			                    }
			                });
							
							MoviePlayer.m_View.setOnTouchListener(new View.OnTouchListener() {
								@Override public boolean onTouch(View v, MotionEvent event) {
			                        LOG.i(TAG, "    movie: onTouch");
			                        // Touches during the first 10 movie frames are consumed and
			                        // ignored; for example, frame count 9 returns before any skip
			                        // handling.
			                        if (MoviePlayer.m_MovieFrameCount < 10) {
			                        	return true;
			                        }
			                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
				                        // Skip type 0 ignores the tap, 1 ends the movie at once,
				                        // and 2 opens a skip dialog whose answer Movie_run later
				                        // reads through GetSkipResult.
				                        switch (MoviePlayer.GetSkipType()) {
				                        case 0:
				                        	// disabled
					                        LOG.i(TAG, "    movie: onTouch: skip = disabled");
				                        	break;
				                        	
				                        case 1:
			                                LOG.i(TAG, "    movie: onCompletion");
			                                MoviePlayer.CloseSkipDialog();
			                                mView.setVisibility(View.VISIBLE);
			                                MoviePlayer.SetVisible(false);
			                        		MoviePlayer.Stop();
			                        		break;
			                        		
				                        case 2:
				                    		MoviePlayer.OpenSkipDialog(StorageUtil.GetExt1OBBPath(0), GL2JNILib.movieGetSkipDialogScale());
				                    		break;
				                        }
			                        }
									return true;
								}
							});
							
							// Playback starts only after the completion and touch listeners are
							// attached, so neither event is missed.
							MoviePlayer.Play();
						}
					});
				}
			}
		}
		catch (Exception e) {
			LOG.e(TAG, "Exception: " + e.getMessage());
		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// From API 19, immersive sticky mode is applied again on each focus gain, and the display
		// metrics are read again.
		if(Build.VERSION.SDK_INT >= 19 && hasFocus)
		{
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_IMMERSIVE |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			screenRefreshRate = getWindowManager().getDefaultDisplay().getRefreshRate();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
	}
}
