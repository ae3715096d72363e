package com.flyco.banner.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.a.a.c;
import com.a.c.a_2;

public abstract class BaseViewAnimator {
  protected c animator;
  protected long duration        = 500;
  private Interpolator interpolator;
  private long delay;
  private AnimationCallback listener;

  public BaseViewAnimator() {
    animator = new c();
  }

  public abstract void prepare(View target);

  /**
   * Resets the view before prepare so each run starts from identity values, not whatever a
   * previous animation left behind.
   */
  protected void start(View view) {
    resetView(view);
    prepare(view);
    animator.c(duration);
    if (interpolator != null) {
      animator.a(interpolator);
    }
    // A delay of zero or less is never applied, so the animator keeps its own default start delay.
    if (delay > 0) {
      animator.b(delay);
    }
    // The callback is attached at start, so setting a listener after start has no effect on the
    // running animation.
    if (listener != null) {
      animator.a(new com.a.a.a_2.a_3() {
        @Override
        public void a(com.a.a.a_2 animation) {
          listener.onAnimationStart(animation);
        }

        @Override
        public void b(com.a.a.a_2 animation) {
          listener.onAnimationEnd(animation);
        }

        @Override
        public void c(com.a.a.a_2 animation) {
          listener.onAnimationCancel(animation);
        }
      });
    }
    animator.a();
  }

  /**
   * Restores the three 1f properties to 1 and the five others to 0, whatever animation last ran on
   * the view.
   */
  public static void resetView(View view) {
    a_2.a(view, 1f);
    a_2.e(view, 1f);
    a_2.f(view, 1f);
    a_2.g(view, 0f);
    a_2.h(view, 0f);
    a_2.b(view, 0f);
    a_2.d(view, 0f);
    a_2.c(view, 0f);
  }

  public BaseViewAnimator setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  public void animate(View target) {
    start(target);
  }

  public interface AnimationCallback {
    void onAnimationStart(com.a.a.a_2 animation);

    void onAnimationEnd(com.a.a.a_2 animation);

    void onAnimationCancel(com.a.a.a_2 animation);
  }
}
