/*
 * Shows a confirm/cancel dialog on top of YSDialog, using the views wired in initView. Cancel only
 * dismisses. Confirm passes null to the inherited listener, then dismisses. updateView copies the
 * inherited title and message text into the views and keeps the layout's own text when either is
 * empty.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsara.view.YSDialog;
import com.ralvovo.R;

public class BlackboardDialog extends YSDialog {

    private TextView mTitle;
    private TextView mMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;

    public BlackboardDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_bb_del_pic);

        mTitle = (TextView) findViewById(R.id.ys_dialog_title);
        mMsg = (TextView) findViewById(R.id.ys_dialog_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_cancle);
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
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
                dismiss();
            }
        });
    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)) {
            mMsg.setText(mMsgText);
        }

        if (!TextUtils.isEmpty(mTitleMsg)) {
            mTitle.setText(mTitleMsg);
        }
    }
}
