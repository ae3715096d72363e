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
 * A layout that sends rings out from its centre behind its children (the help dialog's scanning
 * picture); startRippleAnimation() starts them.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RINGS = 3;
    private static final long DURATION = 3000;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the rings: each grows to four times its size and fades, one after another. */
    public void startRippleAnimation() {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < RINGS; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x553F9FE0);
            View ring = new View(getContext());
            ring.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            addView(ring, 0, params);

            ScaleAnimation scale = new ScaleAnimation(1f, 4f, 1f, 4f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            AnimationSet set = new AnimationSet(true);
            for (Animation animation : new Animation[]{scale, fade}) {
                animation.setDuration(DURATION);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setStartOffset(i * DURATION / RINGS);
                set.addAnimation(animation);
            }
            ring.startAnimation(set);
        }
    }
}
