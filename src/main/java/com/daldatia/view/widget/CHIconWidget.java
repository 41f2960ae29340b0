/*
 * A vertical, centered icon-and-label view that toggles between a selected and an unselected
 * state. Each click flips isSelect, then updateView sets the image's selected flag and picks the
 * matching label, and only then is the optional listener told. setSelect applies a state without
 * calling the listener. After setCanClick(false), clicks do nothing.
 */
package com.daldatia.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.ralvovo.utils.ViewUtils;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 可选中的图标控件
 **/
public class CHIconWidget extends SkinCompatLinearLayout implements View.OnClickListener {

    public Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    //点击回调
    private OnIconWidgetClickListener mListener;
    /**
     * When false, onClick returns before toggling, so neither the view nor the listener changes.
     */
    private boolean canClick = true;
    private boolean isSelect;
    private String mSelectText;
    private String mUnSelectText;

    public CHIconWidget(Context context) {
        super(context);
        mContext = context;
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_widget, this, true);

        mImageView = findViewById(R.id.ys_widget_iv);
        mTextView = findViewById(R.id.ys_widget_tv);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    //设置图标资源
    public void setIconRes(int res) {
        mImageView.setImageResource(res);
    }

    //设置透明度
    public void setAlphaIcon(float alpha) {
        mImageView.setAlpha(alpha);
    }

    //设置选中，未选中文字
    public void setText(String selectText, String unSelectText) {
        mSelectText = selectText;
        mUnSelectText = unSelectText;
        // Shows the unselected text whatever isSelect is; the selected text appears only after the
        // next updateView from a click or setSelect.
        mTextView.setText(mUnSelectText);
    }

    public void setText(String text) {
        // Both states share one string, so toggling leaves the label unchanged.
        mSelectText = mUnSelectText = text;
        mTextView.setText(mUnSelectText);
    }

    private void updateView() {
        mImageView.setSelected(isSelect);
        mTextView.setText(isSelect ? mSelectText : mUnSelectText);
    }

    @Override
    public void onClick(View v) {
        if (!canClick) return;
        // The state flips before updateView and before the listener runs, so a listener that calls
        // isSelect sees the new value.
        isSelect = !isSelect;
        updateView();
        if (mListener != null) {
            mListener.onWidgetClick();
        }
    }

    public void setSelect(boolean select) {
        isSelect = select;
        updateView();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelectColor(int color) {
        ViewUtils.setImageTint(mImageView, color);
    }

    public void setListener(OnIconWidgetClickListener listener) {
        mListener = listener;
    }

    public interface OnIconWidgetClickListener {
        void onWidgetClick();
    }
}
