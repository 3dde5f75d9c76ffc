/*
 * Runs the app under Robolectric as a device would and prints each screen and dialog as it comes.
 * After Host.setUp and an optional Host.deliver of the -Dobb path, the first activity is launched.
 * A five-second loop then calls Host.step and prints new dialogs. When the current activity
 * finishes, the loop moves on to the activity it started.
 */
package com.valvirio.FFT_Android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, as a device would: mvn -q test -Dtest=Start, with
 * -Dobb=PATH to deliver a file or folder as the main expansion file, and -Dactivity=NAME to start
 * that activity of com.valvirio.FFT_Android instead of the launcher's. Prints each screen as it
 * comes, for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test public void start() throws Exception
    {
        Host.setUp();
        String obb = System.getProperty("obb", "");
        if (!obb.isEmpty()) {
            System.out.println("expansion file delivered: " + Host.deliver(new File(obb)));
        }
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An unknown -Dactivity name throws ClassNotFoundException. For example,
        // -Dactivity=GL2JNIActivity loads com.valvirio.FFT_Android.GL2JNIActivity.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName("com.valvirio.FFT_Android." + name));
        ActivityController<? extends Activity> current = launch(intent);

        // The shown-dialog list is read whole on every pass, so this set keeps each dialog from
        // printing twice.
        Set<Dialog> printed = new HashSet<>();
        // This is five seconds of wall-clock time. Each pass calls Host.step once before dialogs
        // and the activity are checked.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Host.step();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (printed.add(dialog)) {
                    print(dialog);
                }
            }
            Activity activity = current.get();
            if (activity.isFinishing()) {
                // As Android would: the finished activity goes, and the one it started comes. The
                // game screen is never destroyed, since its onDestroy ends the process.
                Intent next = shadowOf(app).getNextStartedActivity();
                // Follows Android's order: the old activity pauses, the new one is set up and
                // resumed, and then the old one stops and is destroyed.
                current.pause();
                if (next != null) {
                    ActivityController<? extends Activity> started = launch(next);
                    // The game screen is left paused, not even stopped.
                    if (!(activity instanceof GL2JNIActivity)) {
                        current.stop().destroy();
                    }
                    current = started;
                }
                else {
                    System.out.println("screen: " + activity.getClass().getSimpleName() + " finished; the app has ended");
                    return;
                }
            }
        }
    }

    /**
     * The intent must name an explicit component, and a class that is not an Activity throws
     * ClassCastException from asSubclass. setup() takes the activity through create, start and
     * resume until it is visible.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException
    {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Prints '  dialog' alone for a dialog that is not an AlertDialog. Otherwise it prints, for
     * example, '  dialog: Title | Message [OK] [Cancel]', adding the message and buttons only when
     * present.
     */
    private static void print(Dialog dialog)
    {
        StringBuilder line = new StringBuilder("  dialog");
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            line.append(": ").append(shadow.getTitle());
            if (shadow.getMessage() != null && shadow.getMessage().length() > 0) {
                line.append(" | ").append(shadow.getMessage());
            }
            // Neutral buttons are never printed. An AlertDialog hides the button views it got no
            // label for, so the visibility test drops them.
            for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    line.append(" [").append(button.getText()).append("]");
                }
            }
        }
        System.out.println(line);
    }
}
