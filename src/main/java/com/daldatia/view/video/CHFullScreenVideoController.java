/*
 * Overlay for a video view that shows an animated loading GIF or a pause image, plus buttons to
 * enter and leave full screen. setFullScreen shows one of those buttons and hides the other.
 * showControllerView toggles the current button with a slide animation, and each show restarts a
 * five-second CountDownTimer, created once in the constructor, whose finish slides the button
 * away. The isPause flag links setPauseState/hideLaoding with the Glide listener, so a GIF that
 * finishes loading late does not cover the pause image.
 */
package com.daldatia.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daldatia.R;
import com.daldatia.listener.OnCHVideoListener;
import com.ralvovo.utils.ScreenUtils;

public class CHFullScreenVideoController extends FrameLayout implements View.OnClickListener {

    private ImageView mIvLoading, mIvFullscreen, mIvExitFullscreen;
    /**
     * Selects which button the animations drive: the exit button while true, the enter button
     * while false.
     */
    private boolean mFullScreen;
    private OnCHVideoListener mListener;
    /**
     * Slide distance used for the slide-in and slide-out animations.
     */
    private float mAnimTransValues;
    /**
     * Auto-hide countdown. startTime creates it in the constructor, and setDownTimer restarts it.
     */
    private CountDownTimer mDownTimer;
    private boolean isPause;

    public CHFullScreenVideoController(Context context) {
        this(context, null);
    }

    public CHFullScreenVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHFullScreenVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ch_fullscreen_video_controller_view, this, true);

        mIvLoading = (ImageView) findViewById(R.id.video_loading);
        mIvFullscreen = (ImageView) findViewById(R.id.video_fullscreen);
        mIvExitFullscreen = (ImageView) findViewById(R.id.video_exit_fullscreen);

        mIvFullscreen.setOnClickListener(this);
        mIvExitFullscreen.setOnClickListener(this);
        // The loading GIF is loaded asynchronously into mIvLoading. The listener decides whether
        // the result is actually applied.
        Glide.with(this)
                .asGif()
                .load(R.drawable.ys_mp4)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true tells Glide the listener handled the resource, so it is
                        // not set on the view. While paused, the pause image therefore stays in
                        // place.
                        return isPause;
                    }
                })
                .into(mIvLoading);

        mAnimTransValues = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));
        // Starts the countdown right away, so the visible button slides out five seconds after
        // construction.
        startTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_fullscreen) {
            setFullScreen(true);
        } else if (id == R.id.video_exit_fullscreen) {
            setFullScreen(false);
        }

    }

    /**
     * Shows the pause image and sets isPause first, so a GIF load finishing afterwards is
     * suppressed.
     */
    public void setPauseState() {
        if (mIvLoading != null) {
            isPause = true;
            mIvLoading.setVisibility(VISIBLE);
            mIvLoading.setImageResource(R.drawable.ys_mp4_pause);
        }
    }

    /**
     * Clears isPause and hides the indicator. It does not reload the GIF.
     */
    public void hideLaoding() {
        if (mIvLoading != null) {
            isPause = false;
            mIvLoading.setVisibility(GONE);
        }
    }

    /**
     * Notifies the listener before swapping the buttons, so the listener sees the new mode while
     * the old button is still visible.
     */
    public void setFullScreen(boolean isDetail) {
        mFullScreen = isDetail;

        if (mListener != null) {
            mListener.switchFullscreen(isDetail);
        }

        if (mIvExitFullscreen != null) {
            mIvExitFullscreen.setVisibility(isDetail ? VISIBLE : GONE);
        }
        if (mIvFullscreen != null) {
            mIvFullscreen.setVisibility(isDetail ? GONE : VISIBLE);
        }
    }

    /**
     * Toggles the active button. For example, in full screen with the exit button GONE it slides
     * in; if it is visible it slides out.
     */
    public void showControllerView() {
        if (mFullScreen) {
            showControllerAnimator(mIvExitFullscreen.getVisibility() == View.GONE);
        } else {
            showControllerAnimator(mIvFullscreen.getVisibility() == View.GONE);
        }
    }

    private void showControllerAnimator(boolean show) {
        if (mFullScreen) {
            if (show) {
                // The exit button slides down from above: translationY goes from -mAnimTransValues
                // to 0.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", -mAnimTransValues, 0);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The view is GONE before a show, so it is made visible when the slide
                        // starts, otherwise the animation would not be seen.
                        mIvExitFullscreen.setVisibility(VISIBLE);
                        mIvExitFullscreen.clearAnimation();
                    }
                });
                objectAnimator.start();
                // Each show restarts the five-second countdown, so the button stays up for five
                // seconds after the most recent tap.
                setDownTimer();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", 0, -mAnimTransValues);
                objectAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE is set only when the slide ends, so the button stays visible while
                        // it moves out.
                        mIvExitFullscreen.setVisibility(GONE);
                    }
                });
                objectAnimator.start();
            }
        } else {
            if (show) {
                // The enter button slides up from below: translationY goes from +mAnimTransValues
                // to 0.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", mAnimTransValues, 0);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvFullscreen.setVisibility(VISIBLE);
                        mIvFullscreen.clearAnimation();
                    }
                });
                objectAnimator.start();
                setDownTimer();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", 0, mAnimTransValues);
                objectAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvFullscreen.setVisibility(GONE);
                    }
                });
                objectAnimator.start();
            }
        }
    }

    /**
     * Cancels and restarts the countdown from the full five seconds. It does nothing if startTime
     * has not created the timer.
     */
    public void setDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer.start();
        }
    }

    public void startTime() {
        // The guard keeps repeated calls from creating and starting a second timer.
        if (mDownTimer == null) {
            // Total 5000 ms with 1000 ms ticks. The ticks are ignored, and only the finish
            // matters.
            mDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Hides whichever button matches the value of mFullScreen at the moment the
                    // timer finishes.
                    showControllerAnimator(false);
                }
            }.start();
        }
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;
    }
}
