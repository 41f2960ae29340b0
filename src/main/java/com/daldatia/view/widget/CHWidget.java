/*
 * Abstract base for a vertical, bottom-aligned icon with a label that subclasses fill in by type.
 * A caller sets the type, peer id and source id and then calls build, which loads the icon and the
 * unswitched label from the subclass and hands the ids to buildFinish. Each click flips isSwitch,
 * redraws, calls switchWidget with the new state and ids, and then reports the type to the click
 * listener. setSwitch and setWidgetEnabled change the display from outside without calling
 * switchWidget or the listener.
 */
package com.daldatia.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.listener.OnWidgetClickListener;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * des:控件
 * 分两种
 * switch(true-----false)
 * single(true)
 **/
public abstract class CHWidget extends SkinCompatLinearLayout implements View.OnClickListener {

    /**
     * 一次性控件常量
     **/
    public static final int TYPE_WIDGET_SINGLE_ANSWER = 1001;    //应答
    public static final int TYPE_WIDGET_SINGLE_UPLOAD_CAMERA = 1002;    //拍照
    public static final int TYPE_WIDGET_SINGLE_UPLOAD_ALBUM = 1003;    //相册
    public static final int TYPE_WIDGET_SINGLE_GIFT = 1004;    //奖杯
    public static final int TYPE_WIDGET_SINGLE_GIFT_ALL = 1005;    //全体奖杯
    public static final int TYPE_WIDGET_SINGLE_BACKOUT = 1006;    //撤回
    public static final int TYPE_WIDGET_SINGLE_BACKOUT_ALL = 1007;    //全体撤回
    public static final int TYPE_WIDGET_SINGLE_TIMER = 1008;    //定时器
    public static final int TYPE_WIDGET_SINGLE_CONTEST = 1009;    //抢答器


    /**
     * switch控件常量
     **/
    public static final int TYPE_WIDGET_SWITCH_AUDIO = 2001;    //麦克风
    public static final int TYPE_WIDGET_SWITCH_AUDIO_ALL = 2002;    //全体麦克
    public static final int TYPE_WIDGET_SWITCH_CHAT = 2003;    //禁言
    public static final int TYPE_WIDGET_SWITCH_CHAT_ALL = 2004;    //全体禁言
    public static final int TYPE_WIDGET_SWITCH_VIDEO = 2005;    //摄像头
    public static final int TYPE_WIDGET_SWITCH_DRAW = 2006;    //画笔
    public static final int TYPE_WIDGET_SWITCH_STAGE = 2007;    //登台
    public static final int TYPE_WIDGET_SWITCH_FOCUS = 2008;    //聚焦
    public static final int TYPE_WIDGET_SWITCH_TRANSFORM = 2009;    //镜像反转

    public Context mContext;
    private ImageView mImageView;
    private TextView mTextView;

    /**
     * False at start; the image is shown selected while this is false and unselected while it is
     * true.
     */
    private boolean isSwitch;
    private OnWidgetClickListener mOnYSWidgetClickListener;
    private int mType;
    private String mPeerId;
    private String mSourceId;

    private String mStreamId;

    public CHWidget(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_widget, this, true);

        mImageView = findViewById(R.id.ys_widget_iv);
        mTextView = findViewById(R.id.ys_widget_tv);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);
        setOnClickListener(this);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * setIconRes, setText and buildFinish all read the type or the ids, so setType, setPeerId and
     * setSourceId must be called before this.
     */
    public void build() {
        setIcon();
        setTextView();
        buildFinish(mPeerId, mSourceId);
    }

    public abstract void buildFinish(String peerId, String sourceId);

    public void setOnYSWidgetClickListener(OnWidgetClickListener listener) {
        mOnYSWidgetClickListener = listener;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getPeerId() {
        return mPeerId;
    }

    //设置图标
    private void setIcon() {
        mImageView.setImageResource(setIconRes());
        // Matches the unswitched starting state, where updateView would also set selected to
        // !isSwitch, which is true.
        mImageView.setSelected(true);
    }

    //抽象方法，设置图标
    public abstract int setIconRes();

    //设置图标下方text
    private void updateView() {
        mImageView.setSelected(!isSwitch);
        // The label is swapped only when both texts are non-empty; a subclass returning null or
        // empty for either keeps whatever label is already showing.
        if (!TextUtils.isEmpty(setSwitchText()) && !TextUtils.isEmpty(setText())) {
            mTextView.setText(isSwitch ? setSwitchText() : setText());
        }

    }

    //设置图标下方text
    private void setTextView() {
        mTextView.setText(setText());
    }

    //抽象方法，控制switch
    public abstract void switchWidget(boolean isSelect, String peerId, String sourceId);

    //抽象方法，设置图标下方text
    public abstract String setText();

    //抽象方法，设置图标下方switch text
    public abstract String setSwitchText();

    @Override
    public void onClick(View v) {
        isSwitch = !isSwitch;
        updateView();
        // Receives the already flipped state, so isSelect true means the widget has just entered
        // the switched state.
        switchWidget(isSwitch, mPeerId, mSourceId);
        if (mOnYSWidgetClickListener != null) {
            mOnYSWidgetClickListener.onWidgetClick(mType);
        }
    }

    public void setWidgetEnabled(boolean enabled, String tips) {
        // The image is unselected only when enabled and switched; disabling always selects it,
        // which is the same look as the unswitched state.
        mImageView.setSelected(enabled && isSwitch ? false : true);
        // Disabling dims the icon to 30% and setEnabled(false) keeps Android from firing onClick,
        // so switchWidget cannot run. The tip stays until a later redraw replaces the label.
        mImageView.setAlpha(enabled ? 1f : 0.3f);
        mTextView.setText(tips);
        setEnabled(enabled);
    }


    public void setSwitch(boolean isSwitch) {
        // Unlike onClick, this calls neither switchWidget nor the listener, so it only mirrors
        // state held elsewhere.
        this.isSwitch = isSwitch;
        updateView();
    }
}
