/*
 * Wraps one Animator so callers hear about it through AnimatorListener, whose callbacks receive
 * this host rather than the raw Animator; AnimationRunner creates it and calls start.
 */
package animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * One running view animation, and what hears its start, end and cancel.
 */
public class AnimatorHost {
    private final Animator animator;

    public AnimatorHost(Animator animator) {
        this.animator = animator;
    }

    public Animator getAnimator() {
        return animator;
    }

    /**
     * Host-level callbacks; all three must be implemented, unlike the platform adapter used inside
     * start.
     */
    public interface AnimatorListener {
        void onAnimationStart(AnimatorHost animator);

        void onAnimationEnd(AnimatorHost animator);

        void onAnimationCancel(AnimatorHost animator);
    }

    /**
     * Starts the animation, telling the listener (if any) what happens to it.
     */
    public void start(final AnimatorListener listener) {
        // The adapter is added before animator.start() so the start callback can't be missed; with
        // no listener the animation simply runs.
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(AnimatorHost.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(AnimatorHost.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(AnimatorHost.this);
                }
            });
        }
        animator.start();
    }
}
