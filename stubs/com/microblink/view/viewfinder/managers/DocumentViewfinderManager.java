// Stand-in for the scanning engine's DocumentViewfinderManager: shows and fades out the card splash (message and icon) in the viewfinder.
package com.microblink.view.viewfinder.managers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.microblink.view.viewfinder.ViewfinderShapeView;

public class DocumentViewfinderManager {
    private final ViewfinderShapeView viewfinder;
    private final TextView messageView;
    private final ImageView iconView;

    public DocumentViewfinderManager(@NonNull ViewfinderShapeView viewfinder, @NonNull TextView messageView, @NonNull ImageView iconView) {
        this.viewfinder = viewfinder;
        this.messageView = messageView;
        this.iconView = iconView;
    }

    public void showSplashScreen(@NonNull CharSequence message, @DrawableRes int iconRes, @ColorRes int innerColorRes) {
        viewfinder.setInnerColor(ContextCompat.getColor(viewfinder.getContext(), innerColorRes));
        messageView.setText(message);
        iconView.setImageResource(iconRes);
        messageView.setAlpha(1f);
        iconView.setAlpha(1f);
        messageView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
    }

    /** Fades the splash out after startDelay ms over duration ms, then tells listener. */
    public void clearSplashScreen(long startDelay, long duration, @Nullable final Animator.AnimatorListener listener) {
        AnimatorSet fade = new AnimatorSet();
        fade.playTogether(ObjectAnimator.ofFloat(messageView, View.ALPHA, 0f), ObjectAnimator.ofFloat(iconView, View.ALPHA, 0f));
        fade.setStartDelay(startDelay);
        fade.setDuration(duration);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewfinder.clearInnerColor();
                messageView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.INVISIBLE);
            }
        });
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }
}
