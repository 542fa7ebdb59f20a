package com.torlafen.app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AniCreator {

    private static final long DURATION = 300;
    private static AniCreator sInstance;

    private AniCreator() {
    }

    public static AniCreator getInstance() {
        if (sInstance == null) {
            synchronized (AniCreator.class) {
                if (sInstance == null) {
                    sInstance = new AniCreator();
                }
            }
        }
        return sInstance;
    }

    /**
     * Vertical slide of the view from fromYPercent to toYPercent of its own height, so
     * (view, 101, 0, false, null) slides it up from just below its place. fillAfter keeps the end
     * position; the listener is attached when non-null.
     */
    public void apply_animation_translate(View view, int fromYPercent, int toYPercent, boolean fillAfter,
                                          Animation.AnimationListener listener) {
        TranslateAnimation ani = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYPercent / 100f, Animation.RELATIVE_TO_SELF, toYPercent / 100f);
        ani.setDuration(DURATION);
        ani.setFillAfter(fillAfter);
        if (listener != null) {
            ani.setAnimationListener(listener);
        }
        view.startAnimation(ani);
    }
}
