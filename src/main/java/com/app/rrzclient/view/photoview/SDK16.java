package com.app.rrzclient.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class used to get View.postOnAnimation(Runnable) method
 * from API 16.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Needs API 16 or later; callers must check the version first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
