// Stand-in for the scanning engine's verification-overlay AnimationListener: an animator listener that only reports the end.
package com.microblink.fragment.overlay.verification;

import android.animation.Animator;

abstract class AnimationListener implements Animator.AnimatorListener {
    abstract void onAnimationFinished();

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
