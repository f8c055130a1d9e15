package app.reveal;

import android.view.View;

/**
 * Util class to setup reveal transitions between two views.
 */
public class Transitions {
    /**
     * Each call builds a separate RevealAnimator with its own durations.
     */
    public static Builder create(View view) {
        return new Builder(view);
    }

    /**
     * Class to build a transition between two views.
     */
    public static class Builder {
        private final View view;
        private final RevealAnimator animator;
        private TransitionCallback listener;
        private View overlayView;
        private long duration;
        public Builder(View view) {
            this.view = view;
            animator = new RevealAnimator();
            // 300 ms animation time default
            duration = 300;
        }

        /**
         * Sets a listener to the transition.
         *
         * @param listener Transition callback listener.
         *
         * @return Builder.
         */
        public Builder setListener(TransitionCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets the overlay view that fades along with the transition.
         *
         * @param view Overlay view.
         *
         * @return Builder.
         */
        public Builder setOverlay(View view) {
            this.overlayView = view;
            return this;
        }

        /** Sets the view that fades along with the transition, as {@link #setOverlay(View)}. */
        public Builder target(View view) {
            return setOverlay(view);
        }

        /** Sets the listener of the transition, as {@link #setListener(TransitionCallback)}. */
        public Builder callback(TransitionCallback listener) {
            return setListener(listener);
        }

        /**
         * Swaps the view and [target]: a visible view is hidden and [target] revealed, otherwise the
         * view is shown again and [target] hidden.
         */
        public void start(View target) {
            if (this.view != null && this.view.getVisibility() == View.VISIBLE) {
                hide(target);
            } else {
                show(target);
            }
        }

        /** Hides the view and reveals [target] from it, as {@link #hide(View)}. */
        public void startReveal(View target) {
            hide(target);
        }

        /**
         * Shows the view if it is not visible.
         * @param target {@link View} that will be hidden.
         */
        public void show(View target) {
            if (target == null) return;

            // Skips when the view is already VISIBLE, so show runs only from a hidden state.
            if (this.view.getVisibility() == View.VISIBLE)
                return;

            // The overlay and listener may be null; the animator checks both.
            this.animator.showTransition(this.view, target, this.duration, overlayView, listener);
        }

        /**
         * Hides the view if it is visible.
         * @param target {@link View} that will be revealed.
         */
        public void hide(View target) {
            if (target == null) return;

            // Skips unless the view is VISIBLE. hideTransition makes it INVISIBLE once the reveal
            // starts.
            if (this.view.getVisibility() != View.VISIBLE)
                return;

            this.animator.hideTransition(this.view, target, this.duration, overlayView, listener);
        }
    }

    /**
     * Interface callback to listen to animation events.
     */
    public interface TransitionCallback {
        void onStart();

        void onEnd();
    }
}
