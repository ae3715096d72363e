package com.quavenia.anfang.touchView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Background of the animated help dialog: a circle behind the children that grows and fades out,
 * over and over, once a() starts it.
 */
public class RippleBackground extends RelativeLayout {
    private final View rippleView;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x40E53935);
        rippleView = new View(context);
        rippleView.setBackground(circle);
        rippleView.setVisibility(INVISIBLE);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        addView(rippleView, 0, params);
    }

    /**
     * Starts the ripple: the circle grows to three times its size while fading out, every 3 s.
     */
    public void a() {
        ScaleAnimation scale = new ScaleAnimation(1f, 3f, 1f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setRepeatCount(Animation.INFINITE);
        AnimationSet ripple = new AnimationSet(true);
        ripple.addAnimation(scale);
        ripple.addAnimation(alpha);
        ripple.setDuration(3000);
        rippleView.setVisibility(VISIBLE);
        rippleView.startAnimation(ripple);
    }
}
