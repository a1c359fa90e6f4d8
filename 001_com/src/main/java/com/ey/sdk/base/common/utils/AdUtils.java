/*
 * Builds and removes the FrameLayout containers that ad views are placed in, attaching each one to
 * the activity's android.R.id.content view. Each call adds a new container, so the caller owns it
 * and takes it away again with destroySelf.
 */
package com.ey.sdk.base.common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdUtils {

    public static final String POS_TOP = "top";
    public static final String POS_BOTTOM = "bottom";

    /**
     * A full-width container over the activity's content, at the top or (any other pos) the
     * bottom. The caller resizes it through its LayoutParams.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, String pos) {
        // Only the exact string "top" gives TOP. Null, "bottom" or any other value gives BOTTOM,
        // and both are centred horizontally.
        int gravity = (POS_TOP.equals(pos) ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        return addContainer(activity, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public static ViewGroup generateFullViewContainer(Activity activity) {
        return addContainer(activity, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static ViewGroup addContainer(Activity activity, FrameLayout.LayoutParams lp) {
        FrameLayout container = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, lp);
        return container;
    }

    /**
     * Does nothing for null or for a view that has no ViewGroup parent, so removing the same
     * container twice is harmless.
     */
    public static void destroySelf(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
