/*
 * Gives the Robolectric tests static set-up and stepping. setUp gives each test new external
 * storage with an expansion folder, installs ObbMountService, and builds every service declared in
 * the manifest so that binding returns its binder. deliver copies a file or tree in as the main
 * expansion file. step and waitFor run the main looper and start the services the app has started,
 * which is how the app's background work moves forward.
 */
package com.valvirio.FFT_Android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.valvirio.host.ObbMountService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part that a device does and Robolectric does not, shared by the start runner and the
 * tests: external storage with the expansion-file folder, the OBB mount stand-in, and the app's
 * services bound to their real binders and started when the app starts them.
 */
final class Host
{
    /**
     * Keyed by each service's class name from the manifest, so step can find the controller named
     * by a started intent. Each setUp overwrites the entries.
     */
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Set by setUp to the app's obb folder on that test's external storage; deliver copies into
     * it.
     */
    static File obbDir;

    /** Call before any activity is built. */
    static void setUp() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps its external folders from one test to the next: each set-up gets its own.
        File external = ShadowEnvironment.addExternalDir("sdcard" + System.nanoTime());
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ObbMountService.install();
        // getObbDir() creates the folder, which the expansion-file check reads through
        // Environment.getExternalStorageDirectory().
        obbDir = app.getObbDir();

        // A device creates a service when it is started or bound; Robolectric only records either.
        ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : infos) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            // Only created, not started: step sends start commands when the app asks for them.
            ServiceController<? extends Service> service = Robolectric.buildService(cls).create();
            // bindService will hand back the binder that onBind returns for this component.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.get().onBind(new Intent(app, cls)));
            services.put(info.name, service);
        }
    }

    /** Delivers a file or folder into the expansion-file folder as the build's main expansion file. */
    static File deliver(File source) throws IOException
    {
        File target = new File(obbDir, BuildSettings.OBB_FILE_0);
        try (Stream<Path> paths = Files.walk(source.toPath())) {
            // walk yields the source itself first, which relativizes to an empty path and so is
            // copied to the target; a folder is created there and its contents follow beneath.
            // Files.copy fails when the target already exists, so deliver runs once per setUp.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, target.toPath().resolve(source.toPath().relativize(path)));
            }
        }
        return target;
    }

    /** Runs what the main looper holds, and starts the services that the app has started. */
    static void step() throws InterruptedException
    {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Robolectric records each bind as a start too: the app's starts carry its pending
            // intent, its binds no extras.
            if (intent.getExtras() != null) {
                // Runs onStartCommand with flags 0 and start id 1 on the controller built in
                // setUp.
                services.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, 1);
            }
        }
        // A short sleep lets the app's own threads run between steps.
        Thread.sleep(10);
    }

    /** Steps while the app's own threads work, until done holds or 5 s have passed. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Each pass steps before testing, so done is checked at least once even if it already
        // holds; every pass takes about 10 ms or more.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
