/*
 * Launches the app as the launcher would and checks that the launch intent opens
 * LicenseCheckerActivity. The licence check is expected to end with the no-licence-server code,
 * showing alert 998 with that code in its title. Confirming the alert finishes the activity
 * without starting another one.
 */
package com.valvirio.FFT_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.galdarel.silver_arrow.AlertDialogUtil;
import com.google.android.vending.licensing.LicenseChecker;
import com.valvirio.android_googleplay.FFT_en2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest
{
    @Test public void theLauncherChecksTheLicenceAndItsRefusalEndsTheApp() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this checks which
        // activity the app opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LicenseCheckerActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LicenseCheckerActivity.class, launch).setup().get();

        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(998, AlertDialogUtil.GetID());
        // The title is the string resource followed by the response code in parentheses, such as
        // "Title (code)".
        assertEquals(app.getString(R.string.lvl_alert_title) + " (" + LicenseChecker.NO_LICENSE_SERVER + ")",
                shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.lvl_alert_msg_dont_allow), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(activity::isFinishing));
        // Nothing else is started, so a refused licence leads nowhere further.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
