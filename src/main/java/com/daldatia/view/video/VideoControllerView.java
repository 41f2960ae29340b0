/*
 * A transparent overlay for a live video view. It holds a top bar with a return button, a
 * full-screen toggle, a barrage (danmu) switch, an animated audio-only indicator and a raised-hand
 * view. A tap on empty space toggles the top bar and full-screen button, sliding them vertically
 * by mAnimTransValus, and a five-second CountDownTimer hides them again. Return and full-screen
 * clicks go out through OnVideoControllerListener. The hand-raise calls are forwarded to
 * YSHandView, and barrage messages are added to a BarrageView only while it is visible.
 */
package com.daldatia.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.view.YSHandView;
import com.daldatia.view.barrage.Barrage;
import com.daldatia.view.barrage.BarrageView;
import com.ralvovo.utils.ScreenUtils;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VideoControllerView extends FrameLayout implements View.OnClickListener {
    private ImageView mBarrage;
    /**
     * Holds the opposite of the barrage state last applied by openDanmu, so passing it back in
     * toggles. It starts false, so the first button click closes the barrage.
     */
    private boolean showDanmu = false;
    private CheckBox mCbRetuen;
    private CheckBox mQuanping;
    /**
     * Flipped locally on each accepted full-screen click and reported to the listener.
     * setFullScreen lets the owner correct it.
     */
    private boolean isFullScreen = false;
    private BarrageView mBarrageView;
    private Context mContext;
    private LinearLayout mHomeTopRetuenOrNum;
    private float mAnimTransValus;
    private ImageView mIvMp3;
    /**
     * Returned by onTouchEvent. While true, this view consumes the taps it receives.
     */
    private boolean intercept = true;
    private YSHandView mHandview;
    private String mCurrentMessage = null;
    private OnVideoControllerListener mOnVideoControllerListener;
    private CountDownTimer mDownTimer;


    public VideoControllerView(Context context) {
        this(context,null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();

    }


    /**
     * 初始化控件
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_live_video_controller_view,this,true);
        mHomeTopRetuenOrNum = findViewById(R.id.ll_home_top_retuen_num);
        mCbRetuen = findViewById(R.id.iv_home_return);
        mQuanping = findViewById(R.id.iv_quanping);
        mBarrage = findViewById(R.id.iv_barrage);
        mIvMp3 = findViewById(R.id.ys_iv_home_mp3);
        mBarrageView = findViewById(R.id.barrageView);
        mHandview = findViewById(R.id.ys_hand_view);
        setBackgroundColor(Color.TRANSPARENT);
        // Full width, height wrapping its content, with no background of its own.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置动画位移值
     */
    private void initData() {
        //设置动画隐藏值
        mAnimTransValus = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));
        // The auto-hide countdown starts at construction, so the controls hide five seconds after
        // the view is created.
        startTime();
    }

    private void initListener() {
        mCbRetuen.setOnClickListener(this);
        mQuanping.setOnClickListener(this);
        mBarrage.setOnClickListener(this);
        // The teacher's list of raised hands opens next to the top bar.
        mHandview.bindClick(mHomeTopRetuenOrNum);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles. A VISIBLE bar is hidden, and a GONE bar is shown and its
        // countdown restarted. An INVISIBLE bar, or one still mid-hide and so still VISIBLE, takes
        // the first branch or neither.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHomeTopRetuenOrNum.getVisibility() == VISIBLE) {
                showController(false);
            } else if (mHomeTopRetuenOrNum.getVisibility() == View.GONE) {
                showController(true);
                setDownTimer(true);
            }
        }
        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps FrameLayout's default of not intercepting, so child buttons still get their own
        // clicks before onTouchEvent sees anything.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_home_return){
            if(mOnVideoControllerListener!=null){
                mOnVideoControllerListener.close();
            }
        }else if(id == R.id.iv_quanping){
            // Full-screen switching is ignored while the timer popup or the lucky-draw popup is
            // showing, or while RoomSession.isPublishMp4 is set.
            if (TimerPopupWindow.getInstance().isShowTimerPopup() || LuckDrawPopupWindow.getInstance().isShwoLuckPopup()
                    || RoomSession.isPublishMp4)
                return;
            isFullScreen = !isFullScreen;
            if (mOnVideoControllerListener != null)
                mOnVideoControllerListener.fullScreen(isFullScreen);

        }else if(id == R.id.iv_barrage){
            // The button always passes true for visibility, so clicking never hides the barrage
            // button itself.
            openDanmu(showDanmu, true);
        }

    }


    public void upDate(RoomUser roomUser) {
        if (mHandview != null) {
            mHandview.upDate(roomUser);
        }
    }

    public void acceptSortResult(JSONObject jsonObject, int result) {
        if (mHandview != null) {
            mHandview.acceptSortResult(jsonObject, result);
        }
    }

    public void setHandView() {
        if (mHandview != null) {
            mHandview.setHandView();
        }
    }

    /**
     * 时间，5秒后隐藏控制器
     */
    public void startTime() {
        if (mDownTimer == null) {
            // Created once. Later calls to startTime are ignored, and setDownTimer reuses this
            // instance.
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    showController(false);
                }
            }.start();
        }

    }

    /**
     * 是否开启弹幕，是否可见
     */
    public void openDanmu(boolean openDanmu, Boolean isVisiabled) {
        // true shows the barrage and sets the open icon, false hides it and sets the closed icon.
        // Either way, showDanmu is stored inverted for the next click. A null isVisiabled throws
        // when it is unboxed.
        if (openDanmu) {
            mBarrage.setImageResource(R.mipmap.ys_icon_open_danmu);
            mBarrageView.setVisibility(VISIBLE);
            showDanmu = false;
        } else {
            mBarrage.setImageResource(R.mipmap.ys_icon_close_danmu);
            mBarrageView.setVisibility(GONE);
            showDanmu = true;
        }
        if (isVisiabled) {
            mBarrage.setVisibility(VISIBLE);
        } else {
            mBarrage.setVisibility(GONE);
        }

    }

    /**
     * 是否显示
     */
    public void showController(boolean isShow) {
        if(isShow){
            showControllerAnim();
        }else {
            hideControllerAnim();
        }
    }

    /**
     * 显示所有
     */
    private void showControllerAnim() {
        // Both views slide down from -mAnimTransValus to 0 and become VISIBLE when the animation
        // starts, so they appear already offset.
        ObjectAnimator objectAnimatorHome = ObjectAnimator.ofFloat(mHomeTopRetuenOrNum, "translationY",
                new float[]{-mAnimTransValus, 0});
        objectAnimatorHome.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mHomeTopRetuenOrNum.setVisibility(VISIBLE);
                mHomeTopRetuenOrNum.clearAnimation();
            }
        });

        ObjectAnimator objectAnimatorQuanpin = ObjectAnimator.ofFloat(mQuanping, "translationY",
                new float[]{-mAnimTransValus, 0});
        objectAnimatorQuanpin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mQuanping.setVisibility(VISIBLE);
                mQuanping.clearAnimation();
            }
        });

        objectAnimatorHome.start();
        objectAnimatorQuanpin.start();
    }

    /**
     * 隐藏所有
     */
    private void hideControllerAnim() {
        // GONE is set only when the animation ends. Until then the bar counts as VISIBLE for
        // onTouchEvent.
        ObjectAnimator objectAnimatorHome = ObjectAnimator.ofFloat(mHomeTopRetuenOrNum, "translationY",
                new float[]{0, -mAnimTransValus});
        objectAnimatorHome.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHomeTopRetuenOrNum.setVisibility(GONE);
            }
        });
        objectAnimatorHome.start();

        ObjectAnimator objectAnimatorQuanpin = ObjectAnimator.ofFloat(mQuanping, "translationY",
                new float[]{0, -mAnimTransValus});
        objectAnimatorQuanpin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuanping.setVisibility(GONE);
            }
        });
        objectAnimatorQuanpin.start();


    }

    public void showMp3(boolean isShow){
        if(isShow){
            mIvMp3.setVisibility(VISIBLE);
            // Each show reloads the GIF through Glide. pauseMp3 depends on this image being a
            // GifDrawable.
            Glide.with(mContext).asGif().load(R.drawable.ys_mp3).into(mIvMp3);
        }else {
            mIvMp3.setVisibility(GONE);
        }
    }

    /**
     * mp3动画暂停或恢复
     */
    public void pauseMp3(boolean isPause){
        // Before any image is set, getDrawable is null and nothing happens. Stopping only freezes
        // the animation and leaves the view visible.
        GifDrawable gifDrawable = (GifDrawable) mIvMp3.getDrawable();
        if(gifDrawable!=null){
            if(isPause){
                gifDrawable.stop();
            }else {
                gifDrawable.start();
            }
        }
    }

    /**
     * 设置时长
     */
    public void setDuration(int duration){
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        Date date = new Date(duration);
        formatter.format(date);
    }

    /**
     * 添加停留时间（操作后需要添加）
     *
     * @param  change true 是否开启
     */
    public void setDownTimer(boolean change){
        // Always cancels the countdown. Passing false leaves the controls up with no auto-hide
        // until a later call passes true.
        if(mDownTimer!=null){
            mDownTimer.cancel();
            if(change){
                mDownTimer.start();
            }
        }
    }

    public void addDanmu(){
        // Messages arriving while the barrage is hidden are dropped, not queued. The text comes
        // from mCurrentMessage, so setmCurrentMessage must be called first.
        if(mBarrageView.getVisibility()==VISIBLE){
            mBarrageView.addBarrage(new Barrage(Tools.getFaceMixed(mContext,mCurrentMessage)));
        }
    }
    public String getmCurrentMessage() {
        return mCurrentMessage;
    }

    public void setmCurrentMessage(String mCurrentMessage) {
        this.mCurrentMessage = mCurrentMessage;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Shows the full screen button (PseudoLiveActivity calls it once its video view is set up).
     */
    public void setVisibilityIconFull() {
        mQuanping.setVisibility(VISIBLE);
    }

    public void setOnVideoControllerListener(OnVideoControllerListener onVideoControllerListener){
        mOnVideoControllerListener = onVideoControllerListener;
    }

    public interface OnVideoControllerListener{
        void close();
        void fullScreen(boolean isFullScreen);
    }

    /**
     * Clears the pending message and destroys the barrage view. The countdown timer and hand view
     * are left as they are.
     */
    public void release() {
        mCurrentMessage = null;
        mBarrageView.destroy();
    }

    public void setIntercept(boolean isIntercept){
        this.intercept = isIntercept;
    }

}
