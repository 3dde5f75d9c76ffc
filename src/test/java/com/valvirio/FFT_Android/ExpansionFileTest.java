/*
 * Runs the start-up chain from FileChkActivity through the download service to OBBMountActivity
 * and on to GL2JNIActivity. Host prepares storage and services before each test, and its step and
 * waitFor move the main looper and started services forward. Files are placed in the expansion
 * folder with Host.deliver. Each test then follows the activity, dialog or service the app starts
 * next. Delivered plain files can't be mounted, while delivered folders act as mounted content.
 */
package com.valvirio.FFT_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.StorageUtil;
import com.valvirio.android_googleplay.FFT_en2.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The expansion-file check, its download, and the mount. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest
{
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private Application app;

    @Before public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // Must run before any activity is built, since it makes this test's external folder and
        // binds the app's services.
        Host.setUp();
    }

    private File plainFile() throws Exception
    {
        File file = temp.newFile();
        // Three bytes give a file that exists; the mount tests use it as one that can't be
        // mounted.
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        return file;
    }

    private Intent nextActivity()
    {
        // Each call removes one recorded start, so a later call sees the next one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test public void aDeliveredFileGoesStraightOnToTheMount() throws Exception
    {
        Host.deliver(plainFile());
        Activity activity = Robolectric.buildActivity(FileChkActivity.class).setup().get();
        // One step lets the work the activity posted run before the next started activity is read.
        Host.step();

        assertEquals(OBBMountActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // No started service means the download was never requested.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test public void withoutTheFileTheDownloadRunsAndItsFailureEndsTheApp() throws Exception
    {
        Activity activity = Robolectric.buildActivity(FileChkActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Without a delivered file, the check shows a progress dialog and starts the download
        // service straight away.
        assertEquals(ObbDownloaderService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        // Nothing supplies the file, so the test waits for another dialog to replace the progress
        // one and reads that as the failure alert.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != progress));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.download_failed_msg), shadowOf(failed).getMessage().toString());

        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its work, so the looper is idled before checking that the activity ends
        // and starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(progress.isShowing());
        assertNull(nextActivity());
    }

    @Test public void aPauseWithoutAStopKeepsOneWakeLockWhichTheStopReleases()
    {
        ActivityController<FileChkActivity> controller = Robolectric.buildActivity(FileChkActivity.class).setup();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // The lock taken on resume must be held after a pause that isn't followed by a stop.
        controller.pause().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.pause().stop();
        // After stop, both the first lock and the latest are released, so the pause and resume
        // left no extra lock held.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test public void theAlarmReceiverStartsTheDownloadAgain()
    {
        // An explicit intent reaches ObbAlarmReceiver, whose onReceive runs when the main looper
        // is idled.
        app.sendBroadcast(new Intent(app, ObbAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ObbDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void aMountedFolderLeadsToTheGame() throws Exception
    {
        // The delivered folder is the mounted content, and its path is what StorageUtil must
        // record in slot 0.
        File mounted = Host.deliver(temp.newFolder());
        Activity activity = Robolectric.buildActivity(OBBMountActivity.class).setup().get();

        assertTrue(Host.waitFor(activity::isFinishing));
        assertEquals(mounted.getPath(), StorageUtil.GetExt1OBBPath(0));
        assertEquals(GL2JNIActivity.class.getName(), nextActivity().getComponent().getClassName());

        // Launched again while the file is still mounted.
        Activity again = Robolectric.buildActivity(OBBMountActivity.class).setup().get();
        assertTrue(Host.waitFor(again::isFinishing));
        // A mount already in place still leads straight to the game screen.
        assertEquals(GL2JNIActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test public void aFileThatCantBeMountedShowsTheErrorAndEndsTheApp() throws Exception
    {
        Host.deliver(plainFile());
        Activity activity = Robolectric.buildActivity(OBBMountActivity.class).setup().get();

        // GetActive turning nonzero shows the alert is up, and the test expects ID 996 for the
        // mount error.
        assertTrue(Host.waitFor(() -> AlertDialogUtil.GetActive() != 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(996, AlertDialogUtil.GetID());
        assertEquals(app.getString(R.string.app_obb_alert_msg_could_not_mount), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(activity::isFinishing));
        // A failed mount leaves slot 0 unset.
        assertNull(StorageUtil.GetExt1OBBPath(0));
        assertNull(nextActivity());
    }
}
