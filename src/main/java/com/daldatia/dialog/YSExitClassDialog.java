/*
 * Leave-class confirmation dialog built on YSDialog's hooks: initView inflates the exit layout and
 * binds views, updateView applies an optional message, and initListener wires both buttons. Cancel
 * only dismisses. Confirm notifies the listener with null content, then dismisses.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class YSExitClassDialog extends YSDialog {

    private TextView  mTvMsg;

    private Button mBtnEnsure, mBtnCancel;

    public YSExitClassDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_exit);
        mTvMsg = findViewById(R.id.ys_dialog_exit_msg);
        mBtnEnsure = findViewById(R.id.ys_dialog_exit_ensure);
        mBtnCancel = findViewById(R.id.ys_dialog_exit_cancle);
    }

    @Override
    public void updateView() {
        // An empty mMsgText keeps the layout's own message text.
        if (!TextUtils.isEmpty(mMsgText)){
            mTvMsg.setText(mMsgText);
        }
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes whether or not one is set.
                if(mOnYSDialogListener != null){
                    mOnYSDialogListener.onSureClick(null);
                }
                dismiss();
            }
        });
    }
}
