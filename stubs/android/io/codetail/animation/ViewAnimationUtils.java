/*
 * Stand-in for io.codetail.animation.ViewAnimationUtils (the circular-reveal backport), written from
 * EffectManager's calls: hands on to android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
