/*
 * Each constant builds a fresh Animator for the view it is given. AnimationRunner sets the
 * duration afterwards, so the keyframes below are spread evenly over whatever length the caller
 * chooses.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view animations the number generator plays.
 */
public enum AnimationType {
    /** Grows in from nothing with a small overshoot while fading in. */
    BounceIn {
        @Override
        Animator create(View view) {
            AnimatorSet set = new AnimatorSet();
            // With four values per property the keyframes fall at 0, 1/3, 2/3 and the end. Scale
            // goes 0.3, 1.05, 0.9, 1, while alpha is already 1 by the first third.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.05f, 0.9f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.05f, 0.9f, 1f));
            return set;
        }
    },
    /** Rocks from side to side about its top edge. */
    Swing {
        @Override
        Animator create(View view) {
            // Pivot at the top middle; on a view not yet laid out the width is 0, so it rocks
            // about its top-left corner.
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            // Eight angles make seven equal steps, each swing smaller than the last: 10, 6 and 3
            // degrees each way, ending level.
            return ObjectAnimator.ofFloat(view, "rotation", 0, 10, -10, 6, -6, 3, -3, 0);
        }
    },
    /** Fades out. */
    FadeOut {
        @Override
        Animator create(View view) {
            return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        }
    };

    abstract Animator create(View view);
}
