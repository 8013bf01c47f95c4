/*
 * Animator listener that makes its view INVISIBLE when an animation ends, keeping its layout
 * space. Start, repeat and cancel do nothing, though a cancelled animation still reaches
 * onAnimationEnd.
 */
package app.ui.base;

import android.animation.Animator;
import android.view.View;

public final class HideOnEndListener implements Animator.AnimatorListener {
    public final View view;

    public HideOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
