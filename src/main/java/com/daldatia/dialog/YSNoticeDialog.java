/*
 * Asks the user to confirm a notice with a title, a message and cancel and ensure buttons from the
 * dialog_notice layout. initView binds the views that initListener and updateView then use, so it
 * has to run first. Unlike the exit dialogs, ensure calls dismiss before notifying the inherited
 * listener with null.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class YSNoticeDialog extends YSDialog {
    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;
    private TextView mTitle;

    public YSNoticeDialog( Context context) {
        super(context);
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_notice);
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTvMsg = (TextView) findViewById(R.id.tv_dialog_msg);
        mBtnEnsure = (Button) findViewById(R.id.bt_dialog_ensure);
        mBtnCancel = (Button) findViewById(R.id.bt_dialog_cancle);
    }
	@Override
    public void initListener() {

        mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
                YSNoticeDialog.this.dismiss();
			}
		});

        mBtnEnsure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
                YSNoticeDialog.this.dismiss();
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
            }
		});
    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
        // Title and message are set independently; an empty one keeps the layout's text while the
        // other is still applied.
        if (!TextUtils.isEmpty(mTitleMsg)){
            mTitle.setText(mTitleMsg);
        }
    }
}
