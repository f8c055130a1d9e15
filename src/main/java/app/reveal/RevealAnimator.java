/*
 * Runs a two-stage swap between a small view and a larger target view. hideTransition moves and
 * enlarges the view toward the target, then grows the target as a circle from the view's new
 * center and hides the view. showTransition shrinks the target back into that circle, then returns
 * the view to its original place and scale. computeDurations must run first in each transition,
 * because it sets the shared scaleDuration and revealDuration fields that every later step reads.
 * Each stage starts the next from its end callback, and an optional overlay fades alongside.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

/**
 * Timing lives in instance fields, so two transitions overlapping on one instance overwrite each
 * other's durations.
 */
public class RevealAnimator {
    /**
     * Accelerate drives the move toward the target and the circular reveal, and decelerate drives
     * the return and the circular hide; the fades use the accelerate-decelerate one below.
     */
    protected static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    protected static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * revealDuration times both circular reveals and the fades.
     * scaleDuration times the move to the target and the return to origin.
     */
    protected long revealDuration;
    protected long scaleDuration;

    /**
     * Splits the total duration between the two parts of the animation, in proportion
     * to the weighted travel distance of the view and the size of the reveal view.
     *
     * @param view     View.
     * @param target   Reveal view.
     * @param duration Total duration.
     */
    protected void computeDurations(View view, View target, long duration) {
        // These are the same translations animateToTarget applies, so the travel weighed here
        // matches the real move.
        final int dr = horizontalOffset(view, target);
        final int dt = verticalOffset(view, target);

        // Compute weighted travel distance and reveal size
        final float dl = Math.max(Math.abs(dr), Math.abs(dt)) * 1.5f;
        // The target's larger side stands for the reveal size. Example: offsets 40 and -20 give dl
        // = 60, and a 300x200 target gives da = 300, so dd = 360.
        final float da = Math.max(Math.abs(target.getWidth()), Math.abs(target.getHeight()));
        final float dd = dl + da;

        // Each part gets its share of the total, truncated. With the numbers above and a duration
        // of 360, scaleDuration = 60 and revealDuration = 300. If dl and da are both zero, 0/0 is
        // NaN and both casts give 0.
        scaleDuration = (long) ((dl / dd) * duration);
        revealDuration = (long) ((da / dd) * duration);
    }

    public void animateToTarget(final View view, final View target,
                                final AnimationCallback callback) {
        // The view grows by 20% while it travels toward the target.
        final float scale = 1.2f;

        // Runs on the view's ViewPropertyAnimator, so the scale and the translation play together
        // over scaleDuration.
        view.animate()
                .scaleX(scale).scaleY(scale)
                .translationX(horizontalOffset(view, target))
                .translationY(verticalOffset(view, target))
                .setInterpolator(accelerateInterpolator)
                .setDuration(scaleDuration)
                .setListener(new Animator.AnimatorListener() {
                    // Each Animator event is passed straight to the matching AnimationCallback
                    // method.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        callback.onCancel();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        callback.onRepeat();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onStart();
                    }
                })
                .start();
    }

    /**
     * Reverses animateToTarget by bringing scale back to 1 and translation back to 0, decelerating
     * over the same scaleDuration.
     */
    public void animateToOrigin(final View view, final AnimationCallback callback) {
        view.animate()
                .scaleY(1f).scaleX(1f)
                .translationX(0f).translationY(0f)
                .setInterpolator(decelerateInterpolator)
                .setDuration(scaleDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        callback.onCancel();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        callback.onRepeat();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onStart();
                    }
                })
                .start();
    }

    /**
     * Gives the x of the view's center after it has moved by horizontalOffset, measured from the
     * target's left edge, the frame createCircularReveal uses for its center. Example: view left
     * 100, width 40, target left 20 and offset -30 give 100 - 20 + 20 - 30 = 70.
     */
    protected int centerOffsetX(View view, View target) {
        final int dr = horizontalOffset(view, target);
        return absoluteLeft(view) - absoluteLeft(target) + (view.getWidth() / 2) + dr;
    }

    /**
     * Same as centerOffsetX on the vertical axis, using verticalOffset and heights.
     */
    protected int centerOffsetY(View view, View target) {
        final int dt = verticalOffset(view, target);
        return absoluteTop(view) - absoluteTop(target) + (view.getHeight() / 2) + dt;
    }

    /**
     * Sums getLeft up the parent chain until the parent is the root view, giving x relative to the
     * root. The cast requires each ancestor below the root to be a View.
     */
    protected int absoluteLeft(View v) {
        if (v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + absoluteLeft((View) v.getParent());
    }

    /**
     * Vertical counterpart of absoluteLeft, summing getTop.
     */
    protected int absoluteTop(View v) {
        if (v.getParent() == v.getRootView())
            return v.getTop();
        else
            return v.getTop() + absoluteTop((View) v.getParent());
    }

    /**
     * Computes how far the view moves sideways toward the target. The result is zero when the
     * centers line up. Otherwise it starts as the gap to the target's center, is clamped to the
     * view's width, and is then widened by the edge rules below.
     */
    protected int horizontalOffset(View view, View target) {
        final int vw = view.getWidth();
        final int vr = absoluteLeft(view) + vw;
        final int vc = absoluteLeft(view) + (vw / 2);
        final int tw = target.getWidth();
        final int tr = absoluteLeft(target) + tw;
        final int tc = absoluteLeft(target) + (tw / 2);

        // Is the view centered to the right of the target?
        if (vc > tc) {
            // Move towards the target's center by default
            int offset = tc - vc;

            // Limit the offset to the view's width
            if (-offset >= vw) offset = -vw;

            // Adjust by the distance between the right edges
            if (-offset < vr - tr) offset = -(vr - tr + vw / 2);
            // Example: view left 300, width 40 and target left 0, width 200 give centers 320 and
            // 100, so -220 clamps to -40. The right edges differ by 140, which exceeds 40, so the
            // result is -(140 + 20) = -160.
            return offset;
        } else if (vc < tc) {
            // Move towards the target's center by default
            int offset = tc - vc;

            // Limit the offset to the view's width
            if (offset >= vw) offset = vw;

            // Adjust by the distance between the left edges
            if (offset > absoluteLeft(target) - absoluteLeft(view))
                offset = absoluteLeft(target) - absoluteLeft(view) + vw / 2;
            // Example: view left 90, width 40 and target left 100, width 200 give centers 110 and
            // 200, so 90 clamps to 40. Since 40 exceeds the gap of 10 between the left edges, the
            // result is 10 + 20 = 30.
            return offset;
        }

        return 0;
    }

    /**
     * Works like horizontalOffset, but the clamp is an eighth of the view's height by integer
     * division, and the edge rules line up edges without adding half a size. vt and tt are the
     * centers of the view and the target.
     */
    protected int verticalOffset(View view, View target) {
        final int vh = view.getHeight();
        final int vb = absoluteTop(view) + vh;
        final int vt = absoluteTop(view) + (vh / 2);
        final int th = target.getHeight();
        final int tb = absoluteTop(target) + th;
        final int tt = absoluteTop(target) + (th / 2);

        // Is the view centered below the target?
        if (vt > tt) {
            // Move towards the target's center by default
            int offset = tt - vt;

            // Limit the offset to an eighth of the view's height
            if (-offset >= vh / 8) offset = -(vh / 8);

            // Adjust by the distance between the bottom edges
            if (-offset < vb - tb) offset = -(vb - tb);
            // Example: view top 500, height 80 and target top 0, height 400 give centers 540 and
            // 200, so -340 clamps to -10. The bottom edges differ by 180, so the result -180 puts
            // the view's bottom level with the target's.
            return offset;
        } else if (vt < tt) {
            // Move towards the target's center by default
            int offset = tt - vt;

            // Limit the offset to an eighth of the view's height
            if (offset >= vh / 8) offset = (vh / 8);

            // Adjust by the distance between the top edges
            if (offset < absoluteTop(target) - absoluteTop(view))
                offset = absoluteTop(target) - absoluteTop(view);
            // Here the offset is raised to at least the gap between the top edges, so a view above
            // the target ends with its top no higher than the target's top.
            return offset;
        }

        return 0;
    }

    /**
     * Fades to transparent over revealDuration. Setting GONE at the end takes the view out of
     * layout, and fadeIn makes it VISIBLE again later.
     */
    public void fadeOut(final View view) {
        view.animate()
                .alpha(0f)
                .setDuration(revealDuration)
                .setInterpolator(accelerateDecelerateInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Shrinks the target from half its diagonal to half the view's height around the view's
     * center. Nothing happens unless ViewCompat.isAttachedToWindow accepts both views and the target is VISIBLE. In that
     * case the callback never fires, and the showTransition chain stops.
     */
    public void hideCircular(View view, final View target, final CircularCallback callback) {
        if (ViewCompat.isAttachedToWindow(view) && ViewCompat.isAttachedToWindow(target)) {
            // The circle's center comes from centerOffsetX and centerOffsetY, so it sits where the
            // view's center lands after animateToTarget's translation.
            Animator animator = ViewAnimationUtils.createCircularReveal(target,
                    centerOffsetX(view, target), centerOffsetY(view, target),
                    (float) Math.hypot(target.getWidth(), target.getHeight()) / 2,
                    view.getHeight() / 2);
            animator.setInterpolator(decelerateInterpolator);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    callback.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // INVISIBLE rather than GONE keeps the target's layout space while it is not
                    // drawn.
                    target.setVisibility(View.INVISIBLE);
                    callback.onEnd();
                }
            });

            if (target.getVisibility() == View.VISIBLE) {
                animator.setDuration(revealDuration);
                animator.start();
                target.setEnabled(true);
            }
        }
    }

    /**
     * Mirrors the Animator listener events so the transition chains can react to each move without
     * handling Animator directly.
     */
    protected interface AnimationCallback {
        void onCancel();

        void onStart();

        void onRepeat();

        void onEnd();
    }

    /**
     * Circular animations report only start and end; their cancel and repeat events are dropped.
     */
    protected interface CircularCallback {
        void onStart();

        void onEnd();
    }

    /**
     * Grows the target from half the view's height to half its diagonal around the view's shifted
     * center. As in hideCircular, nothing runs and the callback never fires unless both views are
     * attached to a window.
     */
    public void showCircular(View view, final View target, final CircularCallback callback) {
        if (ViewCompat.isAttachedToWindow(view) && ViewCompat.isAttachedToWindow(target)) {
            Animator animator = ViewAnimationUtils.createCircularReveal(target,
                    centerOffsetX(view, target), centerOffsetY(view, target),
                    view.getHeight() / 2,
                    (float) Math.hypot(target.getWidth(), target.getHeight()) / 2);
            // The target is made VISIBLE before the check below, so it is drawn as the circle
            // starts, and within this method that check passes once both views are attached.
            target.setVisibility(View.VISIBLE);
            animator.setInterpolator(accelerateInterpolator);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    callback.onEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    callback.onStart();
                }
            });

            if (target.getVisibility() == View.VISIBLE) {
                animator.setDuration(revealDuration);
                animator.start();
                target.setEnabled(true);
            }
        }
    }

    /**
     * ViewPropertyAnimator animates alpha from its current value, so the overlay fades up from
     * whatever alpha fadeOut left and becomes VISIBLE again as the fade starts.
     */
    public void fadeIn(final View view) {
        view.animate()
                .alpha(1f)
                .setDuration(revealDuration)
                .setInterpolator(accelerateDecelerateInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Reverses hideTransition. The overlay fade-out and the target's circular hide begin together,
     * the view moves back only after the circle closes, and callback.onEnd fires after that move.
     * Both overlay and callback may be null.
     */
    public void showTransition(final View view, final View target, long duration, final View overlay,
                               final Transitions.TransitionCallback callback) {
        computeDurations(view, target, duration);

        // Hide overlay first (if exists)
        if (overlay != null) {
            this.fadeOut(overlay);
        }

        // Then hides the reveal view
        hideCircular(view, target, new CircularCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onEnd() {
                animateToOrigin(view, new AnimationCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onStart() {
                        // hideTransition left the view INVISIBLE, so it reappears as it starts
                        // moving back.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onEnd() {
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * The view first moves toward the target. When that move starts, the overlay fades in and
     * callback.onStart fires; when it ends, the target is revealed as a circle from the view's new
     * center.
     */
    public void hideTransition(final View view, final View target, long duration,
                               final View overlay, final Transitions.TransitionCallback callback) {
        computeDurations(view, target, duration);

        // Scale first element
        animateToTarget(view, target, new AnimationCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {
                if (overlay != null) {
                    RevealAnimator.this.fadeIn(overlay);
                }

                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onEnd() {
                // Show second expandable view
                showCircular(view, target, new CircularCallback() {
                    @Override
                    public void onStart() {
                        // The view is hidden as the circle starts, so the target seems to grow out
                        // of it; showTransition makes the view visible again later.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
            }
        });
    }
}
