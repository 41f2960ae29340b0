/*
 * Confirmation dialog on YSDialog. It binds a title, message and two buttons, makes cancel only
 * dismiss, and makes confirm report onSureClick with a null argument to mOnYSDialogListener before
 * dismissing. updateView copies mMsgText and mTitleMsg into the views.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvovo.R;
import com.ixsara.view.YSDialog;

public class YSBlackboardDialog extends YSDialog {
    private TextView mTitle;
    private TextView mMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;

    public YSBlackboardDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_bb_del_pic_dialog);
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
                // Without a listener, confirm behaves like cancel.
                if (null != mOnYSDialogListener) {
                    mOnYSDialogListener.onSureClick(null);
                }
                dismiss();
            }
        });
    }

    @Override
    public void updateView() {
        // Empty or null texts leave the layout's default wording in place.
        if(!TextUtils.isEmpty(mMsgText)){
            mMsg.setText(mMsgText);
        }
        if(!TextUtils.isEmpty(mTitleMsg)){
            mTitle.setText(mTitleMsg);
        }
    }
}
