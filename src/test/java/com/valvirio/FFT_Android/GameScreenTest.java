/*
 * Starts GL2JNIActivity under Robolectric, whose polling thread picks up the requests that the
 * engine leaves in AlertDialogUtil and WebUtil and opens them as dialogs or activities. Each test
 * posts a request and waits through Host.waitFor until a dialog shows or the web request is
 * cleared. It then answers the dialog and checks whether the activity finishes.
 */
package com.valvirio.FFT_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.WebUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game screen's polling of the engine's dialog and web requests. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start. Every test must call start, because the teardown pauses this controller.
     */
    private ActivityController<GL2JNIActivity> controller;

    private GL2JNIActivity start()
    {
        controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        return controller.get();
    }

    /** Pausing idles the game's polling thread, which never ends, before the next test. */
    @After public void pause()
    {
        controller.pause();
    }

    private static AlertDialog awaitDialog(int iID) throws InterruptedException
    {
        // A dialog counts as open only when AlertDialogUtil reports one active and the latest
        // dialog is actually showing.
        assertTrue(Host.waitFor(() -> AlertDialogUtil.GetActive() != 0 && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals(iID, AlertDialogUtil.GetID());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog dialog, int which) throws InterruptedException
    {
        dialog.getButton(which).performClick();
        // Waits for the dialog to close, because a request made while a dialog is still open is
        // skipped.
        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
    }

    private static void request(int iID)
    {
        // The OK and Cancel type gives both buttons, so answer can click either one.
        AlertDialogUtil.OpenRequest(iID, Define.DLG_TYPE_OK_CANCEL, -1, "OK", "Cancel", "Title", "Message");
    }

    @Test public void backAsksToQuitAndOnlyOkEndsTheGame() throws Exception
    {
        GL2JNIActivity game = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // Back is consumed on release and opens the quit dialog, which has ID 999.
        assertTrue(game.dispatchKeyEvent(back));
        answer(awaitDialog(999), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(back);
        answer(awaitDialog(999), AlertDialog.BUTTON_POSITIVE);
        // The finish may come a step later, so it is waited for.
        assertTrue(Host.waitFor(game::isFinishing));
    }

    @Test public void theCutoutModeKeepsTheWindowsEarlierSettings()
    {
        WindowManager.LayoutParams attributes = start().getWindow().getAttributes();
        // The cutout mode is added without clearing the hardware-acceleration flag or the
        // translucent format set earlier.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        assertEquals(PixelFormat.TRANSLUCENT, attributes.format);
    }

    @Test public void anEngineDialogOpensAndOnly1000EndsTheGame() throws Exception
    {
        GL2JNIActivity game = start();

        request(1001);
        answer(awaitDialog(1001), AlertDialog.BUTTON_POSITIVE);
        assertFalse(game.isFinishing());

        request(1000);
        // For ID 1000 even the negative button ends the game, while 1001 answered positively left
        // it running.
        answer(awaitDialog(1000), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Host.waitFor(game::isFinishing));
    }

    @Test public void anOkDialogHasNoCancelAndARequestWhileOpenIsSkipped() throws Exception
    {
        start();
        AlertDialogUtil.OpenRequest(1001, Define.DLG_TYPE_OK, -1, "OK", "Cancel", "Title", "Message");
        AlertDialog dialog = awaitDialog(1001);
        // The OK type hides the negative button rather than leaving it out.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        request(1002);
        // The skipped request leaves no pending request, and the open dialog keeps its ID.
        assertEquals(0, AlertDialogUtil.GetRequest());
        assertEquals(1001, AlertDialogUtil.GetID());
    }

    private static void awaitWeb() throws InterruptedException
    {
        // GetRequest returns 0 once the polling thread has taken the request.
        assertTrue(Host.waitFor(() -> WebUtil.GetRequest() == 0));
        // The request is cleared just before it is opened on the polling thread.
        Thread.sleep(100);
    }

    @Test public void webRequestsOpenWhatResolves() throws Exception
    {
        start();
        // Only this page and the mailto address are registered with the package manager, so the
        // unknown address resolves to nothing.
        Uri page = Uri.parse("https://example.com/news");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:a@example.com")), browser);

        WebUtil.OpenRequest_WebView(page.toString());
        awaitWeb();
        WebUtil.OpenRequest_WebView_Vendor(page.toString());
        awaitWeb();
        // Nothing resolves this address, so no activity may be started for it.
        WebUtil.OpenRequest("https://example.com/unknown");
        awaitWeb();
        WebUtil.OpenRequest(page.toString());
        awaitWeb();
        WebUtil.OpenRequest_Mailer("mailto:a@example.com", "Subject", "Body");
        awaitWeb();

        // Robolectric hands the started activities back newest first.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getData());
        // Five requests started only two activities, so the two web-view requests and the
        // unresolved address started none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void behindTheKeyguardDialogsWaitForTheUser() throws Exception
    {
        // Restricted input mode makes the keyguard report itself as locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        start();

        request(1001);
        // Thirty steps give the polling thread time to act, and still no dialog may be active.
        for (int i = 0; i < 30; i++) {
            Host.step();
        }
        assertEquals(0, AlertDialogUtil.GetActive());

        // The user-present broadcast lets the waiting dialog open.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitDialog(1001);
    }
}
