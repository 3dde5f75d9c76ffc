/*
 * Stand-in for the game engine, the native library gl2jni behind com.valvirio.FFT_Android.GL2JNILib.
 * The engine and its renderer are not rebuilt: each call prints one line naming the call and its
 * arguments to standard error, and draws nothing. isExit answers 1, since there is no scene of its
 * own to go back to (Back asks to quit); movieGetSkipDialogScale answers 1.0; every other getter 0.
 */
#include <jni.h>
#include <stdio.h>

#define LOG(...) do { fprintf(stderr, "gl2jni: " __VA_ARGS__); fputc('\n', stderr); fflush(stderr); } while (0)
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_valvirio_FFT_1Android_GL2JNILib_##name
#define ARGS JNIEnv *env, jclass cls

FN(void, init)(ARGS, jint width, jint height) { LOG("init(%d, %d)", width, height); }
FN(void, step)(ARGS) { LOG("step()"); }
FN(void, dialogOnClose)(ARGS, jint iResult) { LOG("dialogOnClose(%d)", iResult); }
FN(void, onTouchEvent)(ARGS, jint iType, jint id, jfloat x, jfloat y, jint nCount) { LOG("onTouchEvent(%d, %d, %g, %g, %d)", iType, id, x, y, nCount); }
FN(void, onKeyEvent)(ARGS, jint iType) { LOG("onKeyEvent(%d)", iType); }
FN(void, onKeyEventExt)(ARGS, jint iKeyCode, jint iAction) { LOG("onKeyEventExt(%d, %d)", iKeyCode, iAction); }
FN(jint, isExit)(ARGS) { LOG("isExit()"); return 1; }
FN(void, onPause)(ARGS) { LOG("onPause()"); }
FN(void, onResume)(ARGS) { LOG("onResume()"); }
FN(jfloat, movieGetSkipDialogScale)(ARGS) { LOG("movieGetSkipDialogScale()"); return 1.0f; }
FN(void, onDestroy)(ARGS) { LOG("onDestroy()"); }
FN(jint, getExitRequest)(ARGS) { LOG("getExitRequest()"); return 0; }

FN(void, editboxSetResult)(ARGS, jstring sInput)
{
    const char *s = sInput ? (*env)->GetStringUTFChars(env, sInput, NULL) : NULL;
    LOG("editboxSetResult(%s)", s ? s : "null");
    if (s) (*env)->ReleaseStringUTFChars(env, sInput, s);
}

FN(void, setBatteryLevel)(ARGS, jint nLevel) { LOG("setBatteryLevel(%d)", nLevel); }
FN(void, iabUnlockProductComplete)(ARGS) { LOG("iabUnlockProductComplete()"); }
FN(jint, iabGetProcessing)(ARGS) { LOG("iabGetProcessing()"); return 0; }
FN(void, iabSetProcessing)(ARGS, jint i) { LOG("iabSetProcessing(%d)", i); }
FN(void, iabSetRequest)(ARGS, jint i) { LOG("iabSetRequest(%d)", i); }
FN(jint, iabGetRequest)(ARGS) { LOG("iabGetRequest()"); return 0; }
FN(jint, pnGetEnable)(ARGS) { LOG("pnGetEnable()"); return 0; }
FN(void, setAccelerometerValue)(ARGS, jfloat x, jfloat y, jfloat z) { LOG("setAccelerometerValue(%g, %g, %g)", x, y, z); }
FN(void, setSafeArea)(ARGS, jint left, jint top, jint right, jint bottom) { LOG("setSafeArea(%d, %d, %d, %d)", left, top, right, bottom); }
FN(jint, getScreenMarginL)(ARGS) { LOG("getScreenMarginL()"); return 0; }
FN(jint, getScreenMarginT)(ARGS) { LOG("getScreenMarginT()"); return 0; }
FN(jint, getScreenMarginR)(ARGS) { LOG("getScreenMarginR()"); return 0; }
FN(jint, getScreenMarginB)(ARGS) { LOG("getScreenMarginB()"); return 0; }
