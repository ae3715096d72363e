/*
 * Runs property animations on an Android view through a nineoldandroids AnimatorSet. animate calls
 * start, which resets the view's alpha, scale, translation and rotation to their identity values.
 * It then has the subclass's prepare add animations to the shared animator, and applies duration,
 * interpolator, start delay and callback before starting the set.
 */
package com.flyco.banner.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseViewAnimator {
  /**
   * Created once in the constructor and reused by every start call, so prepare fills the same set
   * on each run.
   */
  protected AnimatorSet animator;
  /**
   * Milliseconds, default 500, set on the whole AnimatorSet in start.
   */
  protected long duration        = 500;
  private Interpolator interpolator;
  private long delay;
  private AnimationCallback listener;

  public BaseViewAnimator() {
    animator = new AnimatorSet();
  }

  public abstract void prepare(View target);

  protected void start(View view) {
    // Resetting before prepare lets each run begin from an untransformed view, even if an earlier
    // run left it moved or faded.
    resetView(view);
    prepare(view);
    animator.setDuration(duration);
    if (interpolator != null) {
      animator.setInterpolator(interpolator);
    }
    // Only a positive delay is applied, so 0 starts at once.
    if (delay > 0) {
      animator.setStartDelay(delay);
    }
    if (listener != null) {
      // Only start, end and cancel are forwarded; repeat events reach no callback.
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          listener.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          listener.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          listener.onAnimationCancel(animation);
        }
      });
    }
    animator.start();
  }

  /**
   * Static, so callers can restore a view without an animator instance.
   */
  public static void resetView(View view) {
    ViewHelper.setAlpha(view, 1f);
    ViewHelper.setScaleX(view, 1f);
    ViewHelper.setScaleY(view, 1f);
    ViewHelper.setTranslationX(view, 0f);
    ViewHelper.setTranslationY(view, 0f);
    ViewHelper.setRotation(view, 0f);
    ViewHelper.setRotationY(view, 0f);
    ViewHelper.setRotationX(view, 0f);
  }

  /**
   * Returns this so calls chain, e.g. setInterpolator(i).animate(view).
   */
  public BaseViewAnimator setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  public void animate(View target) {
    start(target);
  }

  public interface AnimationCallback {
    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);

    void onAnimationCancel(Animator animation);
  }
}
