/*
 * Sizes a view to the full screen width, with a height that keeps a given ratio.
 */
package com.tc.shuicheng.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DisplayUtil {

    public static void scaleView(Activity activity, View view, int w, int h) {
        setViewSize(activity, view, w, h);
    }

    /**
     * The view gets the screen's width and the height that keeps w:h.
     */
    public static void setViewSize(Activity activity, View view, int w, int h) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Integer maths, so w must not be 0. Width 1080 with w 16 and h 9 gives 9720 / 16 = 607,
        // with the fraction dropped.
        params.height = width * h / w;
        view.setLayoutParams(params);
    }
}
