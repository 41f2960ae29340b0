/*
 * Plays a one-shot flower effect on a view. For 2 s the view spins, grows from nothing, drifts up
 * and to the right, and fades from half to full opacity. When the alpha part ends, a 1 s fade to
 * transparent replaces it, and then the view is set to GONE.
 */
package com.daldatia.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

//给视频加鲜花动画
public class FlowerAnimation{
	
	/**
	 * The fields hold only the animations of the latest `startAnimation` call; each call rebuilds
	 * them.
	 */
	private RotateAnimation rotateAnimation;
	private TranslateAnimation translateAnimation;
	private ScaleAnimation scaleAnimation;
	private AlphaAnimation alphaAnimation;
	private AnimationSet animationSet;
	
	public void startAnimation(final View view){
		//设置每一个动画
		rotateAnimation = new RotateAnimation(-720,0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(2000);
		// Moves the view from its own position by 1.5 times the parent's width to the right and
		// 1.5 times the parent's height upward (negative y).
		translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,0f, TranslateAnimation.RELATIVE_TO_PARENT,1.5f, 
							TranslateAnimation.RELATIVE_TO_PARENT,0f, TranslateAnimation.RELATIVE_TO_PARENT,-1.5f);
		translateAnimation.setDuration(2000);
		// Grows from size 0 to 1.4x about the view's centre.
		scaleAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2000);
		alphaAnimation = new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setDuration(2000);
		// The second phase is started from this animation's end callback.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) { }
			@Override
			public void onAnimationRepeat(Animation arg0) { }
			@Override
			public void onAnimationEnd(Animation arg0) {
				//设置透明度渐变动画 -- 从不透明到全透明
				final AlphaAnimation animation1 = new AlphaAnimation(1, 0);
				animation1.setDuration(1000);
				// Starting a new animation replaces the set on the view, so the fade-out runs
				// without the set's transforms.
				view.startAnimation(animation1);
				animation1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) { }
					@Override
					public void onAnimationRepeat(Animation arg0) { }
					@Override
					public void onAnimationEnd(Animation arg0) {
						// GONE after the fade so the invisible view no longer takes space or
						// touches.
						view.setVisibility(View.GONE);
					}
				});
			}
		});
		//将四个动画加入动画集
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		// The set's duration is applied to every child, matching their own 2 s.
		animationSet.setDuration(2000);//总时间为2秒
		// `setFillAfter(true)` holds the final spun, moved and scaled state until the fade-out
		// replaces it.
		animationSet.setFillAfter(true);//设置后续状态
		animationSet.setFillBefore(false);//动没有做之前不要把图片置为开始状态

		//开始动画
		view.startAnimation(animationSet);
	}
	
}
