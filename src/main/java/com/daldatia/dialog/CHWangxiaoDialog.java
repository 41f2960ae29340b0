/*
 * Shows a tip with a title, a message and one ensure button from the dialog_tip layout. updateView
 * fills these three from the inherited mTitleMsg, mMsgText and mEnter, skipping any that are null
 * or empty so the layout's own text stays.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class CHWangxiaoDialog extends YSDialog{


    private Button mBtnEnsure;
    private TextView mTvMsg;
    private TextView mTvtitle;

    public CHWangxiaoDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_tip);

        mTvtitle = (TextView) findViewById(R.id.tv_tip_title);
        mTvMsg = (TextView) findViewById(R.id.ys_tip_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_exit_ensure);

    }

    @Override
    public void initListener() {

        // The click does not dismiss the dialog; it only notifies the listener with null, and with
        // no listener set it does nothing.
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
            }
        });

    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)){
            mTvMsg.setText(mMsgText);
        }
        if (!TextUtils.isEmpty(mTitleMsg)){
            mTvtitle.setText(mTitleMsg);
        }
        if (!TextUtils.isEmpty(mEnter)){
            mBtnEnsure.setText(mEnter);
        }
    }
}
