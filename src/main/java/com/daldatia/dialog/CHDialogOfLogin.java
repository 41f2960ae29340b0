/*
 * Shows a one-button message dialog built on YSDialog: initView inflates the dialog_login layout
 * and binds its button and message text, initListener makes the button close the dialog, and
 * updateView copies the inherited mMsgText into the text view.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

/**
 * @description： SDK内部Dialog提示框
 */
public class CHDialogOfLogin extends YSDialog {

    private Button mYSDialogBtn;
    private TextView mYSDialogMsg;


    public CHDialogOfLogin(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView( R.layout.dialog_login);
        mYSDialogBtn=(Button)findViewById(R.id.ys_dialog_input_btn);
        mYSDialogMsg=(TextView)findViewById(R.id.ys_dialog_tip_msg);

    }

    @Override
    public void initListener() {
        mYSDialogBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CHDialogOfLogin.this.dismiss();
            }
        });
    }

    @Override
    public void updateView() {
        // An empty or null message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mMsgText)){
            mYSDialogMsg.setText(mMsgText);
        }
    }
}
