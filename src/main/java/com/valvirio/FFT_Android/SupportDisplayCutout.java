/*
 * Tells native code how much of the screen edge to keep clear because of a display cutout. Apply,
 * on API 28 and later, makes the activity's window fullscreen, lets content extend into short-edge
 * cutouts, then registers an insets listener on the given view. On each insets pass, the listener
 * either uses fixed margins chosen by Build.HARDWARE when no cutout is reported, or adds
 * per-hardware extra margins to the cutout's safe insets. It passes the result to
 * GL2JNILib.setSafeArea.
 */
package com.valvirio.FFT_Android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.galdarel.silver_arrow.LOG;

import java.util.List;

public final class SupportDisplayCutout
{
    final static String TAG = "Silver-Arrow: SupportDisplayCutout";

    // 初期化
    public static void Apply(Context hContext, View hView)
    {
        // DisplayCutout and layoutInDisplayCutoutMode exist only from API 28, so older devices get
        // no window changes and no listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            LOG.i(TAG, "feature = [not supported].");
            return;
        }
        LOG.i(TAG, "feature = [supported].");

        // 黒い領域を非表示
        Activity hActivity = (Activity) hContext;
        // hContext must be an Activity, or the cast above throws ClassCastException. These flags
        // hide the status bar and lay content out behind it.
        hActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // windowレイアウト
        WindowManager.LayoutParams params = hActivity.getWindow().getAttributes();
        // SHORT_EDGES lets the window extend into a cutout on the short edges of the screen, so
        // the game itself must keep its UI clear using the safe area sent below.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        hActivity.getWindow().setAttributes(params);

        // フルスクリーン表示
        hActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // インセット変更リスナー登録
        hView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
            // Runs each time insets are dispatched to hView, so the safe area is sent again on
            // every such pass.
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets)
            {
                // Null means the window reports no cutout. Three hardware names then get fixed
                // side margins; for any other hardware, setSafeArea is not called.
                DisplayCutout displayCutout = insets.getDisplayCutout();

                // ノッチなし( null )
                if (displayCutout == null)
                {
                    // Pixel 3 特別処理
                    if (Build.HARDWARE.equals("blueline"))
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 3]");

                        // Fixed margins of 32 on the left and right, none on top or bottom.
                        int left = 32;
                        int top = 0;
                        int right = 32;
                        int bottom = 0;

                        LOG.i(TAG, "onApplyWindowInsets: Safe margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                        GL2JNILib.setSafeArea(left, top, right, bottom);
                    }
                    // Pixel 4 特別処理
                    else if (Build.HARDWARE.equals("flame"))
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 4]");

                        // 2560 / 2280.0f is about 1.1228, so 72 / scaleW is 64.125, and the int
                        // cast truncates it to 64 on each side.
                        float scaleW = 2560 / 2280.0f;

                        int left = (int) (72 / scaleW);
                        int top = 0;
                        int right = (int) (72 / scaleW);
                        int bottom = 0;

                        LOG.i(TAG, "onApplyWindowInsets: Safe margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                        GL2JNILib.setSafeArea(left, top, right, bottom);
                    }
                    // Pixel 4 XL 特別処理
                    else if (Build.HARDWARE.equals("coral"))
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 4 XL]");

                        // Same values as the previous branch: left and right both come out as 64.
                        float scaleW = 2560 / 2280.0f;

                        int left = (int) (72 / scaleW);
                        int top = 0;
                        int right = (int) (72 / scaleW);
                        int bottom = 0;

                        LOG.i(TAG, "onApplyWindowInsets: Safe margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                        GL2JNILib.setSafeArea(left, top, right, bottom);
                    }
                    // 何もしない
                    else
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [skip].");
                    }
                }
                // ノッチあり
                else
                {
                    // A null or empty list is treated like no cutout and leaves the safe area
                    // unchanged.
                    List<Rect> rectList = displayCutout.getBoundingRects();
                    if (rectList == null || rectList.size() == 0)
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [none].");
                    }
                    else
                    {
                        LOG.i(TAG, "onApplyWindowInsets: state = [OK], rect size = " + rectList.size());
                        // setSafeArea is called once per rect with the same values, because the
                        // margins come from the display-wide safe insets rather than from the
                        // rect; each rect is only logged.
                        for (Rect rect : rectList)
                        {
                            LOG.i(TAG, "onApplyWindowInsets: Safe margin = (left = " + displayCutout.getSafeInsetLeft() + ", top = " + displayCutout.getSafeInsetTop() + ", right = " + displayCutout.getSafeInsetRight() + ", bottom = " + displayCutout.getSafeInsetBottom() + ")");
                            LOG.i(TAG, "onApplyWindowInsets: Notch area = (left = " + rect.left + ", top = " + rect.top + ", right = " + rect.right + ", bottom = " + rect.bottom + ")");

                            // Extra margins start at zero and stay zero unless one of the hardware
                            // names below matches.
                            int left   = 0;
                            int top    = 0;
                            int right  = 0;
                            int bottom = 0;

                            // Pixel 4a 特別処理
                            if (Build.HARDWARE.equals("sunfish"))
                            {
                                LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 4a]");

                                // These 64s are added on top of the platform's safe insets on both
                                // sides.
                                left = 64;
                                top  = 0;
                                right = 64;
                                bottom = 0;

                                LOG.i(TAG, "onApplyWindowInsets: Safe additional margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                            }
                            // Pixel 4a (5G) 特別処理
                            else if (Build.HARDWARE.equals("bramble"))
                            {
                                LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 4a (5G)]");

                                left = 64;
                                top  = 0;
                                right = 64;
                                bottom = 0;

                                LOG.i(TAG, "onApplyWindowInsets: Safe additional margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                            }
                            // Pixel 5 特別処理
                            else if (Build.HARDWARE.equals("redfin"))
                            {
                                LOG.i(TAG, "onApplyWindowInsets: state = [special, Pixel 5]");

                                left = 64;
                                top  = 0;
                                right = 64;
                                bottom = 0;

                                LOG.i(TAG, "onApplyWindowInsets: Safe additional margin = (left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ")");
                            }

                            // Safe Margin
                            left   += displayCutout.getSafeInsetLeft();
                            top    += displayCutout.getSafeInsetTop();
                            right  += displayCutout.getSafeInsetRight();
                            bottom += displayCutout.getSafeInsetBottom();

                            // Example: hardware sunfish with safe insets left 120 and right 0
                            // sends left 184 and right 64, with top and bottom equal to their safe
                            // insets.
                            GL2JNILib.setSafeArea(left, top, right, bottom);
                        }
                    }
                }

                // リスナ側で使わない場合は、そのまま返す
                return insets;
            }
        });
    }
}
