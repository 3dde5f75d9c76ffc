/*
 * Drives one full-screen movie view and an optional skip dialog, all through static state shared
 * by every caller. Init must run first, because every other method uses the SurfaceView, black
 * LinearLayout, holder and MediaPlayer it creates. A caller records a request with OpenRequest and
 * makes the view visible. Play installs the listener that seeks and starts once the player reports
 * it is prepared, and Prepare loads the file from the base or OBB path. Pause stores the current
 * position, Resume clears the suspended flag, and the skip dialog's buttons write SKIP_OK or
 * SKIP_CANCEL into the skip result that callers poll with GetSkipResult.
 */
package com.galdarel.silver_arrow.movie;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdarel.silver_arrow.LOG;
import com.galdarel.silver_arrow.StorageUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 *   ムービープレイヤーの制御を行うクラス
 */
public final class MoviePlayer implements View.OnTouchListener {

    /**
     * Values the skip dialog buttons store in m_iSkipResult; 0 means no choice has been made yet.
     */
    public static final int SKIP_OK     = 1;
    public static final int SKIP_CANCEL = 2;

    static final String TAG = "Silver-Arrow: MoviePlayer";
    
    /**
     * Created in Init and null until then, so every method that touches the view, layout, holder
     * or player needs Init to have run.
     */
    public static SurfaceView        m_View;
    public static LinearLayout       m_Layout;
    public static SurfaceHolder      m_Holder;
    public static MediaPlayer        m_MediaPlayer;
                                    
    static Context                   m_hContext;

    /**
     * Holds the view's own margins, captured on the first SetMargin call; later offsets are added
     * to these rather than to the previous result.
     */
    static int                       m_iMarginRect[] = {0,0,0,0}; // ムービービューのマージンサイズ
    static boolean                   m_bVisible; // ムービーの表示状態
    /**
     * Set to 1 by OpenRequest and read by callers through the getters; inside this class only Stop
     * clears the playing flag.
     */
    static int                       m_isRequest;
    static int                       m_isPlaying;
    static int                       m_isMargin;
    /**
     * 1 from a successful Prepare until onPrepared clears it; while set, Prepare and Pause return
     * early.
     */
    static int                       m_isPrepare = 0;
    /**
     * Set by Pause and cleared in onPrepared, so a paused movie counts as resumed only once the
     * player has been prepared again.
     */
    static int                       m_isPaused = 0;
    /**
     * Set by Pause even when the pause itself is skipped, and cleared by Resume; here it only
     * decides whether onPrepared logs a warning.
     */
    static int                       m_isSuspended = 0;

    /**
     * Incremented by FrameMove and reset to 0 when playback starts, so it counts frames since the
     * last start.
     */
    public static long               m_MovieFrameCount; // フレームカウンタ
    static String                    m_strMovieFile; // ムービーファイル名
    static String                    m_strOBBFile;
    /**
     * 0 when the prepared file came from the first path, 1 when it came from the patch path, so
     * onPrepared logs the same file that was opened.
     */
    static int                       m_isPatch;
    /**
     * Position in milliseconds saved by Pause and passed to seekTo in onPrepared; Play and Stop
     * set it back to 0.
     */
    static int                       m_iPosition;
    static float                     m_fVol = 1.0f;
    
    /**
     * Most recently built skip dialog; it stays null until the first OpenSkipDialog call.
     */
    static Dialog                    m_Dialog = null;
    static int                       m_iSkipType;
    static int                       m_iSkipResult = 0;

    
    public static void Init( Context hContext, String strOBBFile )
    {
        m_hContext = hContext;
        // ムービービューの初期化
        m_View = new SurfaceView( m_hContext );
        m_Holder = m_View.getHolder();

        // ムービープレイヤーの初期化
        m_MediaPlayer = new MediaPlayer();
        
        m_Layout = new LinearLayout( m_hContext );
        m_Layout.setGravity( Gravity.CENTER_HORIZONTAL );  
        m_Layout.setBackgroundColor( 0xff000000 );
        // The surface fills the layout; the black background shows wherever SetMargin pushes the
        // surface inward.
        m_Layout.addView(m_View, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT) );

        // SetVisible touches both m_View and m_Layout, so it can only run after both exist.
        SetVisible( false );

        m_strOBBFile = strOBBFile;
        // Frame count and saved position are not reset here and keep their values from earlier
        // use.
        m_isRequest = 0;
        m_isPlaying = 0;
        m_isMargin = 0;
        m_isPrepare = 0;
        m_isPaused = 0;
        m_isSuspended = 0;
        m_iSkipResult = 0;
    }

    public static void SetMargin( int iMarginL, int iMarginT, int iMarginR, int iMarginB )
    {
        LOG.i(TAG, "margin = (" + iMarginL + ", " + iMarginT + ", " + iMarginR + ", " + iMarginB + ")" );
        // The cast holds because the LinearLayout converted the params passed in Init into its own
        // margin-capable params.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)m_View.getLayoutParams();

        // Only the first call records the base margins. For example, with base margins all 0,
        // SetMargin(10,0,10,0) gives 10,0,10,0, and a later SetMargin(5,0,5,0) gives 5,0,5,0, not
        // 15,0,15,0.
        if( m_isMargin == 0 ){
            m_iMarginRect[0] = mlp.leftMargin;
            m_iMarginRect[1] = mlp.topMargin;
            m_iMarginRect[2] = mlp.rightMargin;
            m_iMarginRect[3] = mlp.bottomMargin;
            m_isMargin = 1;
        }
        
        mlp.setMargins(m_iMarginRect[0]+iMarginL, m_iMarginRect[1]+iMarginT, m_iMarginRect[2]+iMarginR, m_iMarginRect[3]+iMarginB);
        m_View.setLayoutParams(mlp);
    }

    /**
     * ムービー再生リクエスト
     * @param strMovieFile ファイル名
     * @param fVol 音量
     * @param iSkipType スキップ種別
     */
    public static void OpenRequest( String strMovieFile, float fVol, int iSkipType )
    {
        // Only records the request; the player is not touched until Prepare and Play run.
        LOG.i(TAG, "OpenRequest");
        
        m_strMovieFile = strMovieFile;
        m_fVol = fVol;
        m_iSkipType = iSkipType;
        m_isRequest = 1;
        m_isPlaying = 1;
        // Clears any answer from an earlier skip dialog so it does not apply to the new movie.
        m_iSkipResult = 0;
    }

    public static String GetFileName()
    {
        return m_strMovieFile;
    }
    

    public static String GetAbsoluteFileName( int isPatch )
    {
        // Without an OBB the file is read from the base folder and isPatch is ignored; with an
        // OBB, isPatch picks which OBB path is used.
        if( m_strOBBFile == null ){
            return StorageUtil.GetExt1Path() + "/base/" + m_strMovieFile;
        } else {
            return StorageUtil.GetExt1OBBPath(isPatch) + "/" + m_strMovieFile;
        }
    }
    
    public static int GetSkipResult()
    {
        return m_iSkipResult;
    }

    public static void SetSkipResult( int iResult )
    {
        m_iSkipResult = iResult;
    }
    
    public static int GetRequest()
    {
        return m_isRequest;
    }
    public static void SetRequest( int isRequest )
    {
        m_isRequest = isRequest;
    }
    
    public static int GetPlaying()
    {
        return m_isPlaying;
    }
    
    public static void SetPlaying( int isPlaying )
    {
        m_isPlaying = isPlaying;
    }
    
    public static int GetSkipType()
    {
        return m_iSkipType;
    }
   
    /**
     * フレーム更新
     * - m_MovieFrameCountの値をカウントアップする
     */
    public static void FrameMove()
    {
        m_MovieFrameCount++;
    }

    /**
     * ムービーの表示状態を取得する
     * @return 表示フラグ
     */
    public static boolean GetVisible()
    {
        return m_bVisible;
    }

    /**
     * ムービーの表示状態を設定する
     * @param bVisible 表示フラグ
     */
    public static void SetVisible( boolean bVisible )
    {
        m_bVisible = bVisible;
        // Prepare and Resume test this flag, not the views, when deciding whether to act.
        if( bVisible == true ){
            m_View.setVisibility( View.VISIBLE );
            m_Layout.setVisibility( View.VISIBLE );
            LOG.i(TAG, "    movie: visible");
        }
        else {
            m_View.setVisibility( View.INVISIBLE );
            m_Layout.setVisibility( View.INVISIBLE );
            LOG.i(TAG, "    movie: invisible");
        }
    }

    public static boolean IsShown() {
        // isShown is true only when the layout and all of its ancestors are visible and attached
        // to a window, so it can be false even after SetVisible(true).
        return m_Layout.isShown();
    }
    
    /**
     *  ムービーの準備
     */
    public static void Prepare()
    {
        boolean bErrorHandle = false; // エラーからのリカバリ時はtrue
        String strMovieFile;
        FileInputStream fIn = null;

        if( GetVisible()==false ){
            LOG.i(TAG, "    movie: prepare - skip (invisible)");
            return;
        }

        // Blocks a second load while an earlier one has not yet reached onPrepared.
        if( m_isPrepare != 0 ){
            LOG.i(TAG, "    movie: prepare - skip (still doing)");
            return;
        }

        LOG.i(TAG, "    movie: prepare");

        strMovieFile = GetAbsoluteFileName( 0 );
        LOG.i(TAG, "        file  = ["+ strMovieFile + "]");
        LOG.i(TAG, "        frame = "+ m_MovieFrameCount );
        LOG.i(TAG, "        paused = "+ m_isPaused );
        LOG.i(TAG, "        suspended = "+ m_isSuspended );
            
        try{
            fIn = new FileInputStream( strMovieFile );

            // 再生準備
            m_MediaPlayer.reset();
            m_MediaPlayer.setDataSource( fIn.getFD() );
            m_MediaPlayer.setDisplay( m_Holder );
            m_MediaPlayer.prepare();
                
            fIn.close();

            // Set only after prepare succeeds; on any exception the flag stays 0, so a later
            // Prepare call can try again.
            m_isPrepare = 1;
            m_isPatch = 0;
                
        } catch( FileNotFoundException e )
        { // OBB使用時はパッチ側のファイルで再試行する
            // Only a missing file leads to the patch-path retry, and only when an OBB is in use;
            // any other failure is logged and nothing is retried.
            if( m_strOBBFile != null ){
                bErrorHandle = true;
            } else {
                LOG.e(TAG, "Exception: " + e.getMessage() );
            }
        } catch( Exception e ){
            LOG.e(TAG, "Exception: " + e.getMessage() );
        }
        // A failed prepare skips the close above.
        try{ if( fIn != null ) fIn.close(); } catch( Exception e ){}

        if( bErrorHandle == true ) {  
            // Second attempt from the patch path; if it also fails, m_isPrepare stays 0 and
            // m_isPatch keeps its old value.
            strMovieFile = GetAbsoluteFileName( 1 );
            LOG.i(TAG, "        file  = ["+ strMovieFile + "]");
            LOG.i(TAG, "        frame = "+ m_MovieFrameCount );
            try{
                fIn = new FileInputStream( strMovieFile );

                // 再生準備
                m_MediaPlayer.reset();
                m_MediaPlayer.setDataSource( fIn.getFD() );
                m_MediaPlayer.setDisplay( m_Holder );
                m_MediaPlayer.prepare();
                
                fIn.close();

                m_isPrepare = 1;
                m_isPatch = 1;
            
            } catch( FileNotFoundException e ){
                LOG.e(TAG, "Exception: " + e.getMessage() );
            } catch( Exception e ){
                LOG.e(TAG, "Exception: " + e.getMessage() );
            }
            try{ if( fIn != null ) fIn.close(); } catch( Exception e ){}
        }
            
    }
    
    /**
     * ムービーを再生
     */
    public static void Play()
    {
        LOG.i(TAG, "    movie: play");
        // Replaces any listener set by an earlier Play. It reads m_iPosition when it fires, not
        // when it is set, so a position saved by Pause after Play is still used.
        m_MediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clearing this lets the next Prepare and Pause calls go ahead.
                m_isPrepare = 0;

                if( m_isPaused != 0 ){
                    LOG.i(TAG, "    movie: replay - complete");
                    m_isPaused = 0;
                }
                
                String strMovieFile = GetAbsoluteFileName( m_isPatch );
                LOG.i(TAG, "    movie: prepared" );
                LOG.i(TAG, "        pos   = "+ m_iPosition );
                LOG.i(TAG, "        frame = "+ m_MovieFrameCount );
                LOG.i(TAG, "        vol   = "+ m_fVol );
                LOG.i(TAG, "    movie: start [" + strMovieFile + "]");
                     
                // 再生開始
                m_MediaPlayer.setVolume( m_fVol, m_fVol );
                // Seeks to the position saved by Pause, or to 0 after Play or Stop, before
                // starting.
                m_MediaPlayer.seekTo( m_iPosition );
                if( m_isSuspended != 0 ){
                    LOG.i(TAG, "[warning] movie: app suspended");
                }
                m_MediaPlayer.start();

                m_MovieFrameCount = 0;
    
            }
        });

        // Play does not start the player itself; playback begins in onPrepared after Prepare has
        // loaded the file.
        m_iPosition = 0;
        SetPlaying( 1 );
    }
  
    /** 
     * 再生停止
     */
    public static void Stop()
    {        
        LOG.i(TAG, "    movie: stop");
   
        // stop is called only while playing, but reset always runs, so the player is idle and
        // ready for the next setDataSource.
        if( m_MediaPlayer.isPlaying() == true ){
            m_MediaPlayer.stop();
        }
        m_iPosition = 0;
        m_MediaPlayer.reset();
        
        SetPlaying( 0 );
        // m_isPrepare and m_isPaused are left as they are; clearing the skip result keeps a stale
        // answer from applying to the next movie.
        SetSkipResult( 0 );
    }

    public static int Resume()
    {
        // Returns 0 when the movie is hidden and 1 otherwise; the player is not restarted here but
        // through the next Prepare and onPrepared.
        if( GetVisible()==false ){
            LOG.i(TAG, "    movie: replay - skip (invisible)");
            return 0;
        }

        m_isSuspended = 0;
        LOG.i(TAG, "    movie: replay (pos = "+ m_iPosition + ")");

        return 1;
    }

    public static void Pause()
    {
        if( m_Layout.isShown()==false ){
            LOG.i(TAG, "    movie: pause - skip (not shown)");
            return;
        }

        // Marked before the preparing check, so a pause that arrives mid-load still marks the app
        // suspended and onPrepared logs a warning but starts anyway.
        m_isSuspended = 1;

        if( m_isPrepare != 0 ){
            LOG.i(TAG, "    movie: pause - skip (prepare)");
            return;
        }
        
        if( m_isPaused != 0 ){
            LOG.i(TAG, "    movie: pause - skip (still doing)");
            return;
        }
        m_MediaPlayer.pause();
        
        // Read after pausing so the saved position matches where the player stopped; onPrepared
        // seeks back to it.
        m_iPosition = m_MediaPlayer.getCurrentPosition();
        LOG.i(TAG, "    movie: pause (pos = "+ m_iPosition + ")");
        m_isPaused = 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    public static Bitmap SkipDialog_CreateBitmap( String strPath, float fScale )
    {
        Bitmap hSource = BitmapFactory.decodeFile( strPath );
        Matrix hMatrix = new Matrix();

        hMatrix.reset();
        // Scales both axes by the same factor; for example, fScale 0.5 turns a 400x100 image into
        // 200x50, with filtering to smooth the result.
        hMatrix.postScale( fScale, fScale );

        return Bitmap.createBitmap( hSource, 0, 0, hSource.getWidth(), hSource.getHeight(), hMatrix, true);
    }
    
    public static void OpenSkipDialog( String strPath, float fScale )
    {
        // While the dialog is showing, a second call changes nothing, including the skip result.
        if( m_Dialog != null ){
            if( m_Dialog.isShowing() == true ){
                return;
            }
        }

        LOG.i( TAG, "OpenSkipDialog" );

        m_iSkipResult = 0;
        
        ImageView hMessage = new ImageView( m_hContext );

        hMessage.setImageBitmap( SkipDialog_CreateBitmap(strPath + "/base/movie/skip_msg@2x.png", fScale) );
        hMessage.setScaleType( ScaleType.FIT_XY );
        hMessage.setAdjustViewBounds(true);
        // Ids are needed by the RelativeLayout rules; id 2 lets the No button be placed to the
        // left of Yes.
        hMessage.setId(1);

        ImageView hButtonYes = new ImageView( m_hContext );

        hButtonYes.setImageBitmap( SkipDialog_CreateBitmap(strPath + "/base/movie/skip_btn_yes@2x.png", fScale) );
        hButtonYes.setScaleType( ScaleType.FIT_XY );
        hButtonYes.setAdjustViewBounds(true);
        hButtonYes.setId(2);
        hButtonYes.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Reacts to the first touch event the button receives, such as the initial press,
                // then closes the dialog.
                m_iSkipResult = SKIP_OK;
                m_Dialog.dismiss();

                return true;
            }
        } );

        ImageView hButtonNo = new ImageView( m_hContext );

        hButtonNo.setImageBitmap( SkipDialog_CreateBitmap(strPath + "/base/movie/skip_btn_no@2x.png", fScale) );
        hButtonNo.setScaleType( ScaleType.FIT_XY );
        hButtonNo.setAdjustViewBounds(true);
        hButtonNo.setId(3);
        hButtonNo.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                m_iSkipResult = SKIP_CANCEL;
                m_Dialog.dismiss();

                return true;
            }
        } );

        RelativeLayout hRootLayout = new RelativeLayout( m_hContext );

        hRootLayout.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        
        RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );

        hParams.addRule( RelativeLayout.CENTER_VERTICAL );
        hParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        // Margins are fixed pixel values and do not follow fScale.
        hParams.setMargins( 128, 0, 0, 32 );
        hRootLayout.addView(hMessage, hParams);

        hParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        hParams.addRule( RelativeLayout.CENTER_VERTICAL );
        hParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        hParams.setMargins( 0, 0, 64, 0 );
        hRootLayout.addView(hButtonYes, hParams);

        hParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        hParams.addRule( RelativeLayout.CENTER_VERTICAL );
        hParams.addRule( RelativeLayout.LEFT_OF, 2 );
        hParams.setMargins( 0, 0, 32, 0 );
        hRootLayout.addView(hButtonNo, hParams);
        
        m_Dialog = new Dialog( m_hContext );

        // The no-title feature has to be requested before setContentView.
        m_Dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        m_Dialog.setContentView( hRootLayout );
        m_Dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
        // Full width, bottom of the screen, with a transparent background, so only the message and
        // buttons show over the movie.
        m_Dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        m_Dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        // Touching outside does not dismiss the dialog, so a result normally comes from the two
        // buttons.
        m_Dialog.setCanceledOnTouchOutside(false);
        
        m_Dialog.show();
    }
    
    public static void CloseSkipDialog()
    {
        // When no dialog exists or it is already closed, the stored skip result is left as it is,
        // so an answer from a button stays readable.
        if( m_Dialog == null )
            return;

        if( m_Dialog.isShowing() == false )
            return;

        m_Dialog.dismiss();
        // Closing from code counts as no choice, so the result goes back to 0.
        m_iSkipResult = 0;
    }
}
