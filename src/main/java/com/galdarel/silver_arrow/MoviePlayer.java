/*
 * Holds static state for a movie playback request and for a skip-confirmation dialog. The state is
 * read by polling. Init stores the Context and clears the flags. OpenRequest records the file name
 * and sets the request and playing flags to 1, and callers read and clear them through the getters
 * and setters. OpenSkipDialog builds a dialog from three images found on storage, using the
 * Context from Init. Touching either button stores a result and closes the dialog, and the caller
 * then reads it with GetSkipResult and clears it with ResetSkipResult.
 */
package com.galdarel.silver_arrow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class MoviePlayer implements View.OnTouchListener	{
	static final String		TAG = "MoviePlayer";
	static Context			m_hContext = null;

	/**
	 * The shown code only stores 0 or 1 in these flags. OpenRequest raises both, and only Init or
	 * the setters lower them.
	 */
	static int	m_isRequest = 0;
	static int	m_isPlaying = 0;
	static String	m_strMovieFile = null;		// 再生するファイルネーム
	/**
	 * 0 means no choice has been made yet, otherwise SKIP_OK or SKIP_CANSEL. Opening the dialog,
	 * CloseSkipDialog and ResetSkipResult all set it back to 0.
	 */
	static int	m_iSkipResult = 0;

	static Dialog				m_dialog = null;
	public static final int SKIP_OK = 1;
	public static final int SKIP_CANSEL = 2;


	// Initialize
	public static void Init(Context hContext) {
		m_hContext = hContext;

		m_isRequest = 0;
		m_isPlaying = 0;
		m_iSkipResult = 0;
	}


	// OpenRequest
	public static void OpenRequest(String strMovieFile) {
		LOG.i(TAG, "OpenRequest");
		m_strMovieFile = strMovieFile;
		m_isRequest = 1;
		m_isPlaying = 1;
		m_iSkipResult = 0;
	}


	// Get/Set Request
	public static int GetRequest()	{
		return m_isRequest;
	}

	public static void SetRequest(int isRequest) {
		m_isRequest = isRequest;
	}

	// Get/Set Playing
	public static int GetPlaying()	{
		return m_isPlaying;
	}

	public static void SetPlaying(int isPlaying) {
		m_isPlaying = isPlaying;
	}


	// OpenSkipDialog
	public static void OpenSkipDialog()
	{
		// Returns early while a dialog is visible, so repeated calls neither stack dialogs nor
		// wipe a choice already made.
		if (m_dialog != null && m_dialog.isShowing() == true)
			return;

		LOG.i(TAG, "OpenSkipDialog");
		m_iSkipResult = 0;

		String path;
		// All three images are loaded from base/movie under whichever root StorageUtil reports.
		if (StorageUtil.IsOBBPath()) {
			path = StorageUtil.GetExt1OBBPath();
		} else {
			path = StorageUtil.GetExt1Path();
		}

		// メッセージ
		ImageView	iv = new ImageView(m_hContext);
		iv.setImageBitmap(BitmapFactory.decodeFile(path+"/base/movie/skip_msg@2x.png"));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setAdjustViewBounds(true);
		// The ids 1 to 3 let RelativeLayout rules refer to these views; the LEFT_OF rule for the
		// no button needs the yes button to have id 2.
		iv.setId( 1 );

		// はい
		ImageView	iv_yes = new ImageView(m_hContext);
		iv_yes.setImageBitmap(BitmapFactory.decodeFile(path+"/base/movie/skip_btn_yes@2x.png"));
		iv_yes.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_yes.setAdjustViewBounds(true);
		iv_yes.setId( 2 );
		// Reacts to any touch event, including the first press, and returns true so the touch is
		// consumed.
		iv_yes.setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				m_iSkipResult = SKIP_OK;
				m_dialog.dismiss();
				return true;
			}
		});

		// いいえ
		ImageView	iv_no = new ImageView(m_hContext);
		iv_no.setImageBitmap(BitmapFactory.decodeFile(path+"/base/movie/skip_btn_no@2x.png"));
		iv_no.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_no.setAdjustViewBounds(true);
		iv_no.setId( 3 );
		iv_no.setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				m_iSkipResult = SKIP_CANSEL;
				m_dialog.dismiss();
				return true;
			}
		});


		// LYT
		RelativeLayout lyt_main = new RelativeLayout(m_hContext);
		lyt_main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																 		 RelativeLayout.LayoutParams.WRAP_CONTENT));

		// スキップメッセージのレイアウト
		RelativeLayout.LayoutParams skip_msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																					  RelativeLayout.LayoutParams.WRAP_CONTENT);
		skip_msg.addRule(RelativeLayout.CENTER_VERTICAL);
		skip_msg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// LayoutParams margins are in pixels, so the gaps do not scale with screen density.
		skip_msg.setMargins(16, 8, 0, 0);
		lyt_main.addView(iv, skip_msg);

		// はい
		RelativeLayout.LayoutParams skip_btn_yes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																					  RelativeLayout.LayoutParams.WRAP_CONTENT);
		skip_btn_yes.addRule(RelativeLayout.CENTER_VERTICAL);
		skip_btn_yes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skip_btn_yes.setMargins(0, 8, 16, 0);
		lyt_main.addView(iv_yes, skip_btn_yes);

		// いいえ
		RelativeLayout.LayoutParams skip_btn_no = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																					  RelativeLayout.LayoutParams.WRAP_CONTENT);
		skip_btn_no.addRule(RelativeLayout.CENTER_VERTICAL);
		// Sits just left of the yes button, with a 48-pixel right margin between the two.
		skip_btn_no.addRule(RelativeLayout.LEFT_OF, 2);
		skip_btn_no.setMargins(0, 8, 48, 0);
		lyt_main.addView(iv_no, skip_btn_no);

		m_dialog = new Dialog(m_hContext);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		m_dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		m_dialog.setContentView( lyt_main );
		m_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With full width and bottom gravity, the dialog shows as a strip along the bottom of the
		// screen.
		m_dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		// A fully transparent background leaves only the images visible.
		m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0x00000000 ));
		// Touches outside the dialog do not close it.
		m_dialog.setCanceledOnTouchOutside(false);
		m_dialog.show();
	}


	// CloseSkipDialog
	public static void CloseSkipDialog()
	{
		// Closing here also clears the result, so a dialog closed by the program reports no
		// choice.
		if (m_dialog != null && m_dialog.isShowing() == true) {
			m_dialog.dismiss();
			m_iSkipResult = 0;
		}
	}


	// GetMovieFileName
	public static String GetMovieFileName()	{
		return m_strMovieFile;
	}

	// GetSkipResult
	public static int GetSkipResult()	{
		return m_iSkipResult;
	}

	// ResetSkipResult
	public static void ResetSkipResult() {
		// Callers clear the result after acting on it, so the next poll returns 0.
		m_iSkipResult = 0;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so this instance listener never consumes a touch.
		return false;
	}
}
