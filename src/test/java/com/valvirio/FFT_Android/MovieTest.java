/*
 * Plays movies through MoviePlayer on the game screen, with a mounted expansion folder made in a
 * temporary folder. Every media source reports a 5 s length, so idling the looper for 6 s runs a
 * movie to its end. play requests a movie, waits for the player to become visible, sends the
 * surface callbacks by hand, and waits until frames are counted. The tests then touch the movie
 * view or the skip dialog and check that the game view comes back.
 */
package com.valvirio.FFT_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarel.silver_arrow.StorageUtil;
import com.galdarel.silver_arrow.movie.MoviePlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Movies that the engine requests on the game screen. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest
{
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private ActivityController<GL2JNIActivity> controller;
    private View gameView;

    @Before public void setUp()
    {
        // 5000 ms duration and 0 ms preparation delay for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After public void pause()
    {
        // The margin test never starts the game, so there may be no controller to pause.
        if (controller != null) {
            controller.pause();
        }
    }

    /** The game screen, with a mounted expansion folder that holds the movie and skip images. */
    private void startGame() throws Exception
    {
        File mounted = temp.newFolder();
        new File(mounted, "movie").mkdirs();
        Files.write(new File(mounted, "movie/op.mp4").toPath(), new byte[] { 0 });
        File images = new File(mounted, "base/movie");
        images.mkdirs();
        for (String name : new String[] { "skip_msg@2x.png", "skip_btn_yes@2x.png", "skip_btn_no@2x.png" }) {
            // Blank 40 by 10 images; the skip test reads back the width of 40 to show the message
            // image was loaded.
            ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_ARGB), "png", new File(images, name));
        }
        // Slot 0 points at this folder, so relative movie paths resolve under it.
        StorageUtil.SetExt1OBBPath(0, mounted.getPath());

        controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        // The content view's first child is the game view whose visibility the tests follow.
        gameView = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void play(int iSkipType) throws Exception
    {
        MoviePlayer.OpenRequest("movie/op.mp4", 1.0f, iSkipType);
        assertTrue(Host.waitFor(MoviePlayer::GetVisible));
        assertEquals(View.INVISIBLE, gameView.getVisibility());
        // Visible but not yet playing: playback waits for a surface.
        assertFalse(MoviePlayer.m_MediaPlayer.isPlaying());

        // Robolectric makes no surface, so each registered callback is told by hand of a 640 by
        // 480 one.
        for (SurfaceHolder.Callback callback : shadowOf(MoviePlayer.m_View).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(MoviePlayer.m_Holder, PixelFormat.RGBA_8888, 640, 480);
        }
        assertTrue(Host.waitFor(MoviePlayer.m_MediaPlayer::isPlaying));
        // Ten counted frames show playback is running before any touch.
        assertTrue(Host.waitFor(() -> MoviePlayer.m_MovieFrameCount >= 10));
    }

    private static void touch(View view)
    {
        // A single ACTION_DOWN at (1, 1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void assertGameBack() throws Exception
    {
        assertTrue(Host.waitFor(() -> gameView.getVisibility() == View.VISIBLE));
        assertFalse(MoviePlayer.GetVisible());
        assertFalse(MoviePlayer.m_MediaPlayer.isPlaying());
    }

    @Test public void aMoviePlaysOverTheGameUntilItEnds() throws Exception
    {
        startGame();
        play(0);

        // With skip type 0 a touch leaves playback running.
        touch(MoviePlayer.m_View);
        assertTrue(MoviePlayer.m_MediaPlayer.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertGameBack();
    }

    @Test public void skipTypesTwoAskAndOneEndsAtOnce() throws Exception
    {
        startGame();
        play(2);

        touch(MoviePlayer.m_View);
        Dialog skip = ShadowDialog.getLatestDialog();
        assertTrue(skip.isShowing());
        // The dialog's views have IDs 1, 2 and 3: 1 holds the message image, and as used below, 3
        // declines the skip and 2 confirms it.
        ImageView message = skip.findViewById(1);
        assertEquals(40, ((BitmapDrawable) message.getDrawable()).getBitmap().getWidth());
        touch(skip.findViewById(3));
        // Declining sets the skip result to 0, closes the dialog and lets playback continue.
        assertTrue(Host.waitFor(() -> MoviePlayer.GetSkipResult() == 0));
        assertFalse(skip.isShowing());
        assertTrue(MoviePlayer.m_MediaPlayer.isPlaying());

        touch(MoviePlayer.m_View);
        touch(ShadowDialog.getLatestDialog().findViewById(2));
        assertGameBack();

        // Type 1 ends the movie at the first touch, with no dialog.
        play(1);
        touch(MoviePlayer.m_View);
        assertGameBack();
    }

    @Test public void marginsAddToTheFirstOnesAndPreparationNeedsAVisibleMovie() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        MoviePlayer.Init(app, BuildSettings.OBB_FILE_0);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) MoviePlayer.m_View.getLayoutParams();
        margins.leftMargin = 10;
        // Margins are added to those the view had at the first call: 10 + 5 = 15, and a later 8
        // gives 10 + 8 = 18, not 15 + 8 = 23.
        MoviePlayer.SetMargin(5, 0, 0, 0);
        assertEquals(15, margins.leftMargin);
        MoviePlayer.SetMargin(8, 0, 0, 0);
        assertEquals(18, margins.leftMargin);

        // The movie is only in the patch expansion folder.
        File patch = temp.newFolder();
        Files.write(new File(patch, "op.mp4").toPath(), new byte[] { 0 });
        StorageUtil.SetExt1OBBPath(0, temp.newFolder().getPath());
        StorageUtil.SetExt1OBBPath(1, patch.getPath());
        // Slot 0 holds no movie, so it can only be found in slot 1.
        MoviePlayer.OpenRequest("op.mp4", 1.0f, 0);

        MoviePlayer.Prepare();
        // While the player is hidden Prepare does nothing, and the media player stays idle.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MoviePlayer.m_MediaPlayer).getState());
        MoviePlayer.SetVisible(true);
        MoviePlayer.Prepare();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(MoviePlayer.m_MediaPlayer).getState());
    }
}
