/*
 * Slides a view sideways by animating a float from the view's current x position to the target
 * value over 300 ms, and writing each frame's value into the view's horizontal translation.
 */
package com.obtenex.user.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 底线动画效果
 */
public class AnimatorUnderline
{

	public static void startTranslate(final View v, float xValue)
	{
		ValueAnimator translateAnimator = ValueAnimator.ofFloat(v.getX(), xValue);

		translateAnimator.setTarget(v);

		translateAnimator.setDuration(300).start();

		translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				v.setTranslationX((float) animator.getAnimatedValue());
			}
		});

		translateAnimator.start();
	}
}
