/*
 * Asks the user to confirm leaving, with a message and two buttons from the dialog_exit layout.
 * initView must bind the views before initListener and updateView use them. Cancel only closes the
 * dialog, while ensure first reports to the inherited mOnYSDialogListener and then closes it.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class CHExitClassDialog extends YSDialog {

    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;
    public CHExitClassDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView( R.layout.dialog_exit);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_exit_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_exit_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_exit_cancle);
    }

    @Override
    public void initListener() {

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                CHExitClassDialog.this.dismiss();
			}
		});

        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The listener is optional; without one, ensure behaves like cancel. onSureClick
                // gets null because this dialog carries no input.
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
                CHExitClassDialog.this.dismiss();
			}
		});

    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
    }
}
