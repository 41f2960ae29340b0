package com.ixsara.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the library's dialogs. A subclass builds its views in initView and wires them in
 * initListener, both once when the dialog is first created, and shows the texts set on it in
 * updateView, which runs on every show() and when a text changes while showing.
 */
public abstract class YSDialog extends Dialog {

    public interface OnYSDialogListener {
        void onSureClick(String content);
    }

    protected OnYSDialogListener mOnYSDialogListener;
    protected String mMsgText;
    protected String mTitleMsg;
    /** Text for the confirm button; read by the dialogs of the older (CH) naming. */
    protected String mEnter;

    public YSDialog(Context context) {
        super(context);
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void updateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because a window feature can only be requested before the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initListener();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so initView has built the views before
        // updateView reads them.
        super.show();
        updateView();
    }

    public void setListener(OnYSDialogListener listener) {
        mOnYSDialogListener = listener;
    }

    public void setMessage(String message) {
        mMsgText = message;
        // Before the first show the views may not exist yet. The text is kept and shown by the
        // next show().
        if (isShowing()) {
            updateView();
        }
    }

    /**
     * An overload of Dialog.setTitle(CharSequence): a String argument picks this one. It stores
     * the text for updateView and does not set a window title.
     */
    public void setTitle(String title) {
        mTitleMsg = title;
        if (isShowing()) {
            updateView();
        }
    }

    public void canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
