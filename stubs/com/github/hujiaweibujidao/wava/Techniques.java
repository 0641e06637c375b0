// Stand-in for the AndroidViewAnimations library's Techniques: the animations YoYo plays, built with Android's animators.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    // Slides in from beyond the left edge, overshoots a little and settles, fading in.
    BounceInLeft {
        @Override
        Animator animatorFor(View target) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(target, View.TRANSLATION_X, -target.getWidth(), 30, -10, 0),
                    ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1, 1, 1));
            return set;
        }
    };

    abstract Animator animatorFor(View target);
}
