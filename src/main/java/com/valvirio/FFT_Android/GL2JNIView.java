/*
 * Sets up an OpenGL ES 2 surface that draws only when a render is requested, and forwards
 * everything through GL2JNILib's static calls: surface sizes go to init, each frame to step, every
 * touch pointer to onTouchEvent, and volume-key presses and releases to onKeyEventExt. The
 * renderer's callbacks run on GLSurfaceView's own GL thread, so init and step are called there.
 * Touch and key calls come from the UI thread.
 */
package com.valvirio.FFT_Android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's OpenGL ES 2 view. It renders only when asked (GL2JNIActivity's polling thread calls
 * requestRender once a pass) and hands the surface size, frames, touches and volume keys to the
 * native engine.
 */
class GL2JNIView extends GLSurfaceView
{
    static final String TAG = "GL2JNIView";

    public GL2JNIView(Context context)
    {
        super(context);
        // Must come before setRenderer, because GLSurfaceView uses the client version when it
        // creates the context for that renderer.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
        // Must come after setRenderer, since GLSurfaceView has no GL thread to set the mode on
        // before a renderer exists.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Key events reach a view only while it has the focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // One call per pointer, each with the action and the number of pointers down.
        int nCount = event.getPointerCount();
        for (int i = 0; i < nCount; i++) {
            // The action is the masked one for the whole event, so every pointer is reported with
            // it: a second finger's ACTION_POINTER_DOWN arrives once for each of the two pointer
            // ids.
            GL2JNILib.onTouchEvent(event.getActionMasked(), event.getPointerId(i), event.getX(i), event.getY(i), nCount);
        }
        // Always consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        onVolumeKey(keyCode, event);
        // Not consumed, so the volume still changes.
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        onVolumeKey(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    private static void onVolumeKey(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            GL2JNILib.onKeyEventExt(keyCode, event.getAction());
        }
    }

    private static class Renderer implements GLSurfaceView.Renderer
    {
        @Override public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        }

        @Override public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Also runs when the surface is recreated or resized, so the engine may be given the
            // size more than once.
            GL2JNILib.init(width, height);
        }

        @Override public void onDrawFrame(GL10 gl)
        {
            GL2JNILib.step();
        }
    }
}
