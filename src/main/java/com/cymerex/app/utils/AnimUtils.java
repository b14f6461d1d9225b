/*
 * Spins a view about its centre in an endless, linear three-second turn, and clears that spin to
 * stop it.
 */
package com.cymerex.app.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 播放中的图标旋转
 */
public class AnimUtils {
    public static void playRotationAnim(Context context, View view) {
        // A view that is already animating is left alone, so repeated calls do not restart the
        // turn from 0 degrees.
        if (view.getAnimation() != null) {
            return;
        }
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(3000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }

    /**
     * Clearing removes the animation, so the next play call starts a fresh spin.
     */
    public static void stopRotationAnim(View view) {
        view.clearAnimation();
    }
}
