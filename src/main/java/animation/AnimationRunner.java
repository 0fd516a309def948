/*
 * Builds and plays one AnimationType on a view. create picks the type, and duration and listener
 * set optional fields. start then turns them into a fresh Animator, wraps it in an AnimatorHost,
 * starts it and returns the host.
 */
package animation;

import android.animation.Animator;
import android.view.View;

import animator.AnimatorHost;

/**
 * Plays one of the app's view animations: create(type).duration(ms).listener(l).start(view).
 */
public class AnimationRunner {

    public static Builder create(AnimationType type) {
        return new Builder(type);
    }

    public static class Builder {
        private final AnimationType type;
        /**
         * Used when duration is never called, so an animation lasts one second by default.
         */
        private long duration = 1000;
        private AnimatorHost.AnimatorListener listener;

        Builder(AnimationType type) {
            this.type = type;
        }

        public Builder duration(int milliseconds) {
            this.duration = milliseconds;
            return this;
        }

        public Builder listener(AnimatorHost.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new Animator, so one builder can start the same animation on several
         * views; a null listener just lets it play unheard.
         */
        public AnimatorHost start(View view) {
            Animator animator = type.create(view);
            animator.setDuration(duration);
            AnimatorHost host = new AnimatorHost(animator);
            host.start(listener);
            return host;
        }
    }
}
