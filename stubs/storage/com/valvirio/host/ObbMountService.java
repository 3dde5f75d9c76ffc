/*
 * Stand-in for the device's OBB mount service (android.os.storage.IStorageManager, the "mount"
 * service), which Robolectric lacks. Test scope: the start runner and the tests put it in place
 * with install(). An expansion file that is a folder mounts at that folder's own path (its files
 * are the mounted content) and answers MOUNTED; a plain file, which this stand-in can't read as an
 * image, answers ERROR_COULD_NOT_MOUNT. A file still mounted answers ERROR_ALREADY_MOUNTED, as on a
 * device. Every other call of the service answers nothing.
 */
package com.valvirio.host;

import android.os.storage.IObbActionListener;
import android.os.storage.IStorageManager;
import android.os.storage.OnObbStateChangeListener;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowServiceManager;

public final class ObbMountService implements InvocationHandler {
    /** Raw path of each mounted expansion file, to the path of its content. */
    private final Map<String, String> mMounted = new ConcurrentHashMap<>();

    public static void install() {
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(IStorageManager.class.getClassLoader(),
                new Class<?>[] {IStorageManager.class}, new ObbMountService());
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, service);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "mountObb":
                String rawPath = (String) args[0];
                int state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
                if (mMounted.containsKey(rawPath)) {
                    state = OnObbStateChangeListener.ERROR_ALREADY_MOUNTED;
                } else if (new File(rawPath).isDirectory()) {
                    mMounted.put(rawPath, rawPath);
                    state = OnObbStateChangeListener.MOUNTED;
                }
                ((IObbActionListener) args[2]).onObbResult(rawPath, (Integer) args[3], state);
                return null;
            case "getMountedObbPath":
                return mMounted.get(args[0]);
            case "isObbMounted":
                return mMounted.containsKey(args[0]);
            // unmountObb lands here and removes nothing, so a mounted folder stays mounted for the
            // life of this service, unlike on a device.
            default:
                Class<?> type = method.getReturnType();
                return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? 0L : null;
        }
    }
}
