/*
 * Forwards each ValueAnimator frame to a GuideActivity or a HotActivity, depending on which
 * constructor built the listener; the stored tag picks the cast in onAnimationUpdate.
 */
package com.mirizo.probemaster.ui.activity;

import android.animation.ValueAnimator;

/*按类型将动画更新分发到对应界面*/
public final class ActivityAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * The tag is 0 for a GuideActivity target and 1 for a HotActivity target, and it must match the
    * object in target or the cast fails.
    */
   public final int switching_field;
   public final Object target;

   public ActivityAnimatorListener(GuideActivity activity) {
      this.switching_field = 0;
      this.target = activity;
   }

   public ActivityAnimatorListener(HotActivity activity) {
      this.switching_field = 1;
      this.target = activity;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.switching_field) {
      case 0:
         ((GuideActivity)this.target).updateProgress(animator);
         return;
      default:
         HotActivity.updateProgress((HotActivity)this.target, animator);
         return;
      }

   }
}
