/*
 * Builds one PopupWindow with an EditText and a send button the first time the bar opens, and
 * reuses it after that. mListener and mCompleted are shared by the text watcher, the editor
 * action, the button and the dismiss listener. The done key and the button go through dismiss.
 * Closing the popup runs onDismiss, which calls complete, so each opening reports finished text at
 * most once. After that no more changes are reported.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.listener.OnSendClickListener;
import com.ralvovo.utils.KeyboardUtils;

/**
 * The text tool's entry: a bar at the bottom of the window with a text field and a button. Each
 * change of the text is passed on as it is typed; the button, the keyboard's done key or closing
 * the bar passes the text on as finished.
 */
public class WhiteInputPop {

    private final Activity mActivity;
    private PopupWindow mPopupWindow;
    private EditText mEditText;
    private OnSendClickListener mListener;
    private boolean mCompleted;

    public WhiteInputPop(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the bar over the anchor's window, empty, for a new text; with showKeyboard the soft
     * keyboard opens with it.
     */
    public void showBoardPopupWindow(View anchor, boolean showKeyboard, OnSendClickListener listener) {
        if (mActivity == null || mActivity.isFinishing() || anchor == null) {
            return;
        }
        if (mPopupWindow == null) {
            initPopupWindow();
        }
        // Reopening while the bar shows first finishes the old text for the old listener, before
        // the listener is replaced. Without this, that text would never be reported as finished.
        if (mPopupWindow.isShowing()) {
            complete();
        }
        mListener = listener;
        // The flag is cleared before the field is emptied, so the change watcher already works for
        // the new opening when the text is reset.
        mCompleted = false;
        mEditText.setText("");
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mEditText.requestFocus();
        if (showKeyboard) {
            // Posted so the keyboard request runs on a later pass of the message queue, after the
            // popup has been shown and the field has asked for focus.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.ralvovo_white_input_pop, null, false);
        mEditText = contentView.findViewById(R.id.ralvovo_et_text);
        Button send = contentView.findViewById(R.id.ralvovo_btn_send);
        // The popup is focusable so the EditText can take keyboard input. The transparent
        // background and outside touches let a tap outside close it, and closing completes the
        // text.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes stop being reported once the text is finished, for example after the bar
                // has closed.
                if (mListener != null && !mCompleted) {
                    mListener.onChangeText(s.toString());
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Every dismissal of the popup arrives here, whether from the button, the done key or a
        // tap outside. The text is finished and the keyboard opened for the field is hidden.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                complete();
                KeyboardUtils.hideKeyboard(mEditText);
            }
        });
    }

    /** Passes the text on as finished, once per opening. */
    private void complete() {
        if (!mCompleted && mListener != null) {
            mCompleted = true;
            mListener.onCompleteText(mEditText.getText().toString());
        }
    }

    /**
     * When the bar is not showing, no dismissal will run onDismiss, so complete is called
     * directly.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            complete();
        }
    }
}
