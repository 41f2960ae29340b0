/*
 * Leave-live confirmation dialog on the YSDialog hooks, using the live exit layout. initView binds
 * views, updateView shows mMsgText when it is non-empty, and initListener makes cancel only
 * dismiss. Confirm passes null to the listener, if set, and then dismisses.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class YSExitLiveDialog extends YSDialog {

    private TextView  mTvMsg;

    private Button mBtnEnsure, mBtnCancel;

    public YSExitLiveDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_live_exit);
        mTvMsg = findViewById(R.id.ys_dialog_exit_msg);
        mBtnEnsure = findViewById(R.id.ys_dialog_exit_ensure);
        mBtnCancel = findViewById(R.id.ys_dialog_exit_cancle);
    }

    @Override
    public void updateView() {
        // Without message text, the text from the layout stays visible.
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
                // Notification comes before dismiss, and dismiss runs even with no listener.
                if(mOnYSDialogListener != null){
                    mOnYSDialogListener.onSureClick(null);
                }
                dismiss();
            }
        });
    }
}
