/*
 * Runs the view animations for one screen. `changePosition` swaps a bottom panel and a video
 * layout by sliding them vertically. `recoveryPosition` and `movePosition` only act while that
 * swap is in effect. `hideViewAniamtion` plays a hide animation and then removes the view from
 * layout. `sendGiftAnim` adds a temporary gift icon, flies it to a target view, and removes it
 * afterwards. All calls go through one shared instance, so they share the `isChange` flag.
 */
package com.daldatia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.manage.ClassSizeInfo;

/**
 * 动画工具类
 */
public class AnimationUtil {
	private static AnimationUtil mInstance;
	private Context mContext;
	/**
	 * True after an odd number of `changePosition` calls, meaning both views are displaced;
	 * `recoveryPosition` and `movePosition` do nothing while it is false.
	 */
	private boolean isChange = false;
	
	/**
	 * Only the context passed on the first call is used; later contexts are ignored. The lock is
	 * taken on the string literal.
	 */
	public static AnimationUtil getInstance(Context context){
		synchronized ("") {
			if(mInstance == null){
				mInstance = new AnimationUtil(context);
			}
		}
		return mInstance;
	}
	
	private AnimationUtil(Context context){
		// Keeping the application context rather than the passed one means the shared instance
		// does not hold on to an Activity.
		this.mContext = context.getApplicationContext();
	}
	
	/**
	 * First call: `flBottom` moves down by the video layout's height and the video layout moves up
	 * by the bottom panel's height. For example, with heights 300 and 200, the translations are
	 * 300 and -200. The next call animates both back to 0, each over 500 ms.
	 */
	public void changePosition(FrameLayout flBottom,RelativeLayout rlVideoLayout){
		if(!isChange){
			ObjectAnimator animatorY_bottom = ObjectAnimator.ofFloat(flBottom, "translationY", new float[]{rlVideoLayout.getHeight()});
			animatorY_bottom.setDuration(500);
			animatorY_bottom.start();
			ObjectAnimator animatorY_video = ObjectAnimator.ofFloat(rlVideoLayout, "translationY", new float[]{-flBottom.getHeight()});
			animatorY_video.setDuration(500);
			animatorY_video.start();
		}else{
			ObjectAnimator animatorY_bottom = ObjectAnimator.ofFloat(flBottom, "translationY", new float[]{0});
			animatorY_bottom.setDuration(500);
			animatorY_bottom.start();
			ObjectAnimator animatorY_video = ObjectAnimator.ofFloat(rlVideoLayout, "translationY", new float[]{0});
			animatorY_video.setDuration(500);
			animatorY_video.start();
		}
		// The flag flips as soon as the animators start, so it records the target state, not
		// whether the animation has finished.
		isChange = !isChange;
		
	}
	
	/**
	 * Returns both views to their laid-out position using the default animator duration, but only
	 * while the swap is active.
	 */
	public void recoveryPosition(RelativeLayout rlContentLayout,RelativeLayout rlIndicatorLayout){
		if(isChange){
			ObjectAnimator animatorY_bottom = ObjectAnimator.ofFloat(rlContentLayout, "translationY", new float[]{0});
			animatorY_bottom.start();
			ObjectAnimator animatorY_indicator = ObjectAnimator.ofFloat(rlIndicatorLayout, "translationY", new float[]{0});
			animatorY_indicator.start();
		}
	}
	
	public void movePosition(RelativeLayout rlContentLayout,RelativeLayout rlIndicatorLayout){
		if(isChange){
			ObjectAnimator animatorY_bottom = ObjectAnimator.ofFloat(rlContentLayout, "translationY", new float[]{rlIndicatorLayout.getHeight()});
			animatorY_bottom.start();
			// Integer division happens before the offset. For example, an indicator 100 high moves
			// to -100/2 - 20 = -70 while the content moves down by 100.
			ObjectAnimator animatorY_upper = ObjectAnimator.ofFloat(rlIndicatorLayout, "translationY", new float[]{-rlIndicatorLayout.getHeight()/2 - 20});
			animatorY_upper.start();
		}
	}
	
	/**
	 * 右侧聊天按钮隐藏动画
	 */
	public void hideViewAniamtion(final View view,Context context){
		// An already hidden view is left alone. Once the animation ends the view becomes GONE, so
		// it stops taking space in layout.
		if(view.getVisibility() == View.VISIBLE){
			
			//如果需要关联两个view之间的动画效果，可以使用AnimationSet
			AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.ys_chat_button_hide_anim);
			view.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 送礼物动画
	 *
	 * @param rootView   视频容器控件
	 * @param tvGift     送礼物控件
	 */
	public void sendGiftAnim(final RelativeLayout rootView, final TextView tvGift, int num, final int peerId){
		// The icon is a square one quarter of the content height, centred in `rootView`.
		final ImageView img_gift = new ImageView(mContext);
		img_gift.setScaleType(ImageView.ScaleType.FIT_XY);
		img_gift.setAdjustViewBounds(true);
		img_gift.setImageResource(R.mipmap.ys_icon_gift);
		final int size =  ClassSizeInfo.getInstance().getContentHeight() / 4;
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.height = size;
		layoutParams.width = size;
		img_gift.setLayoutParams(layoutParams);
		rootView.addView(img_gift);
		// Posting defers the location math until after the new icon has been laid out; before that
		// its window position is not final.
		rootView.post(new Runnable() {	
			@Override
			public void run() {
				int[] location = new int[2];
				tvGift.getLocationInWindow(location);
				float translationX = location[0] + tvGift.getWidth()/2;
				float translationY = location[1] + tvGift.getHeight()/2;
				int[] locationImg = new int[2];
				img_gift.getLocationInWindow(locationImg);
				// The translation moves the icon's centre onto `tvGift`'s centre. Example: target
				// at (500,800) sized 100x40 has centre (550,820); icon at (200,300) with size 120
				// has centre (260,360); the translation is (290,460).
				translationX = translationX - (size/2 + locationImg[0]);
				translationY = translationY - (size/2 + locationImg[1]);

				ObjectAnimator animator_x = ObjectAnimator.ofFloat(img_gift, "scaleX", new float[]{1,2});
				ObjectAnimator animator_y = ObjectAnimator.ofFloat(img_gift, "scaleY", new float[]{1,2});
				ObjectAnimator animator_x1 = ObjectAnimator.ofFloat(img_gift, "scaleX", new float[]{2,0});
				ObjectAnimator animator_y1 = ObjectAnimator.ofFloat(img_gift, "scaleY", new float[]{2,0});
				ObjectAnimator animator_trans_x = ObjectAnimator.ofFloat(img_gift, "translationX", new float[]{0,translationX});
				ObjectAnimator animator_trans_y = ObjectAnimator.ofFloat(img_gift, "translationY", new float[]{0,translationY});

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animator_x).with(animator_y);
				animatorSet.setDuration(1000);
				AnimatorSet animatorSet1 = new AnimatorSet();
				animatorSet1.playTogether(animator_x1,animator_y1,animator_trans_x,animator_trans_y);
				animatorSet1.setDuration(1500);
				AnimatorSet animatorSet2 = new AnimatorSet();
				// The first 1 s scales the icon from 1x to 2x. The next 1.5 s shrinks it to 0
				// while moving it to the target.
				animatorSet2.play(animatorSet).before(animatorSet1);
				animatorSet2.start();
				animatorSet2.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Removing the icon at the end keeps repeated gifts from piling up views
						// in the container.
						img_gift.clearAnimation();
						img_gift.setVisibility(View.GONE);
						//去掉送礼动画图标的container
						rootView.removeView(img_gift);
					}
				});
			}
		});
	}
	
}
