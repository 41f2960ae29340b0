/*
 * Confirms leaving with the dialog_live_exit layout, a message line and cancel and ensure buttons.
 * The views are looked up in initView, wired in initListener and filled in updateView, so initView
 * has to run first or the later two would dereference null fields. Ensure notifies the inherited
 * listener with null and then dismisses; cancel just dismisses.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

/**
 *退出教室提示窗口
 */
public class CHExitLiveDialog extends YSDialog {

    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;

    public CHExitLiveDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView( R.layout.dialog_live_exit);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_exit_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_exit_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_exit_cancle);
    }

    @Override
    public void initListener() {

        mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CHExitLiveDialog.this.dismiss();
            }
        });


        mBtnEnsure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
                CHExitLiveDialog.this.dismiss();
            }
        });

    }

    @Override
    public void updateView() {
        // A null or empty mMsgText keeps whatever text the layout declares.
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
    }
}
