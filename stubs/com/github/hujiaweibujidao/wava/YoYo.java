// Stand-in for the AndroidViewAnimations library's YoYo: plays a Techniques animation on a view for a duration and returns a handle that can stop it.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.view.View;

public class YoYo {
    private static final long DEFAULT_DURATION = 1000;

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = DEFAULT_DURATION;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public YoYoString playOn(View target) {
            Animator animator = technique.animatorFor(target);
            animator.setDuration(duration);
            animator.start();
            return new YoYoString(animator, target);
        }
    }

    public static final class YoYoString {
        private final Animator animator;
        private final View target;

        private YoYoString(Animator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        // With reset, the view goes back to its resting position at full opacity.
        public void stop(boolean reset) {
            animator.cancel();
            if (reset) {
                target.setTranslationX(0);
                target.setAlpha(1);
            }
        }
    }
}
