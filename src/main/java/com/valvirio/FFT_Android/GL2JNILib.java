package com.valvirio.FFT_Android;

// Wrapper for native library

public class GL2JNILib {
	
    // called when the activity is first created.
    public static native void init(int width, int height);
    
    // called to drive the animation
    public static native void step();
    
    // called to onClose of dialog
    public static native void dialogOnClose(int iResult);
    
    // called when touch event
    public static native void onTouchEvent(int iType, int id, float x, float y, int nCount);
    
    // called when key event
    public static native void onKeyEvent(int iType);
    
    // called when key event(vol+vol-)
    public static native void onKeyEventExt(int iKeyCode, int iAction);
    
    // called when exit event
    public static native int isExit();
    
    // called when pause event
    public static native void onPause();
    
    // called when resume event
    public static native void onResume();
    
    // called when movie skip dialog scale
    public static native float movieGetSkipDialogScale();
    
    // called when destroy activity
    public static native void onDestroy();
    
    // called when exit request
    public static native int getExitRequest();
    
    // called when editbox onSet
    public static native void editboxSetResult(String sInput);
    
    // called when battery level
    public static native void setBatteryLevel(int nLevel);
    
    // called when In-App-Billing(unlock product complete)
    public static native void iabUnlockProductComplete();
    
    // called when In-App-Billing(get processing)
    public static native int iabGetProcessing();
    
    // called when In-App-Billing(set processing)
    public static native void iabSetProcessing(int i);
    
    // called when In-App-Billing(set request)
    public static native void iabSetRequest(int i);
    
    // called when In-App-Billing(get request)
    public static native int iabGetRequest();
    
    // called when Push Notification(get enable)
    public static native int pnGetEnable();

    // called when Accelerometer event
    public static native void setAccelerometerValue(float x, float y, float z);	

    // called when safe area change
    public static native void setSafeArea(int left, int top, int right, int bottom);
    // called to screen margin
    public static native int getScreenMarginL();
    /**
     * GL2JNIActivity reads these before showing a movie and passes them to MoviePlayer.SetMargin.
     */
    public static native int getScreenMarginT();
    public static native int getScreenMarginR();
    public static native int getScreenMarginB();
    
    // load the 'gl2jni' library
    static {
        // Loads the gl2jni library when the class is first used; every native method here depends
        // on it.
        System.loadLibrary("gl2jni");
    }
}
