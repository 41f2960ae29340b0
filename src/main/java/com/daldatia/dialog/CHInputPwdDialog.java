/*
 * Collects a password and a role: initView binds the dialog_input_pwd views, labels the three role
 * buttons and adapts the layout to the type given to setViewState, and initListener wires the
 * submit button and the show-password toggle. Submitting packs the typed text and the checked role
 * into a JSON string for the inherited listener's onSureClick. The type field is shared by
 * setViewState, initView, setPwdState and the dismiss listener, which puts it back to -1.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.utils.TextResourceUtil;
import com.ixsara.view.YSDialog;
import com.ixsara.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description： SDK内部Dialog提示框
 */
public class CHInputPwdDialog extends YSDialog {

    private Button mYSDialogBtn;
    private EditText mYSDialogEt;
    private TextView mYSChoiceTip;
    private RadioGroup mRgRole;
    private RadioButton mRbTea;
    private RadioButton mRbStu;
    private RadioButton mRbPat;
    private CheckBox mCKgEye;
    private RelativeLayout mRlPwd;
    private boolean showPwd;
    /**
     * Layout mode from setViewState; -1 means none is set.
     */
    private int type = -1;
    private Context mContext;

    public CHInputPwdDialog(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public void initView() {
        setContentView(R.layout.dialog_input_pwd);
        mYSDialogBtn = findViewById(R.id.ys_dialog_input_btn);
        mCKgEye = findViewById(R.id.ck_psw_eye);
        mYSDialogEt = findViewById(R.id.ys_dialog_input_et);
        mYSChoiceTip = findViewById(R.id.tip);
        mRlPwd = findViewById(R.id.rl_pwd);
        mRbTea = findViewById(R.id.rb_tea);
        mRbStu = findViewById(R.id.rb_stu);
        mRgRole = findViewById(R.id.rg_role);
        mRbPat = findViewById(R.id.rb_pat);

        mRbTea.setText(TextResourceUtil.getStrings(mContext, R.string.teacher));
        mRbStu.setText(TextResourceUtil.getStrings(mContext,R.string.student));
        mRbPat.setText(TextResourceUtil.getStrings(mContext,R.string.patrol));

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // After a dismiss, setPwdState no longer greys out the field for students until
                // setViewState is called again.
                type = -1;
            }
        });

        mRgRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Re-evaluates the password field on each role change, so switching between
                // student and teacher updates it.
                setPwdState();
            }
        });

        // These checks read type once, so setViewState must be called before initView runs for
        // either branch to apply. Type 3 hides the role choice and shows the password tip; type 5
        // applies the role-dependent field state at once.
        if (type == 3) {
            mYSChoiceTip.setText(mContext.getString(R.string.tips_password));
            mRgRole.setVisibility(View.GONE);
        } else if (type == 5) {
            setPwdState();
        }
    }

    /**
     * Greys out and disables the field only for student with type 5; teacher or patrol restores
     * full opacity and editing. Other cases, such as student with type 3 or no role checked, leave
     * the field as it was.
     */
    private void setPwdState() {
        if (mRbStu.isChecked() && type == 5) {
            mRlPwd.setAlpha(0.3f);
            mYSDialogEt.setEnabled(false);
            mYSDialogEt.setHint(mContext.getString(R.string.edit_no_psw_hint));
        } else if (mRbTea.isChecked()) {
            mRlPwd.setAlpha(1.0f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.edit_psw_hint));
        } else if (mRbPat.isChecked()) {
            mRlPwd.setAlpha(1.0f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.edit_psw_hint));
        }
    }

    @Override
    public void initListener() {
        mYSDialogBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String pwd = mYSDialogEt.getText().toString();
                CHInputPwdDialog.this.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("password",pwd);

                    // Roles map to userrole 0 for teacher, 2 for student and 4 for patrol; with
                    // none checked the key is left out. Example: teacher with password abc gives
                    // {"password":"abc","userrole":0}.
                    if (mRbTea.isChecked()){
                        jsonObject.put("userrole",0);
                    }else if (mRbStu.isChecked()){
                        jsonObject.put("userrole",2);
                    }else if (mRbPat.isChecked()){
                        jsonObject.put("userrole",4);
                    }
                    if (mOnYSDialogListener != null) {
                        mOnYSDialogListener.onSureClick(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        mCKgEye.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Visible mode sets only the visible-password variation, while hidden mode
                // combines the text class with the password variation.
                showPwd = !showPwd;
                if (showPwd) {
                    mYSDialogEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mYSDialogEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Tools.editTextSelectionEnd(mYSDialogEt);
            }
        });
    }

    /**
     * 根据类型设置对应界面
     *
     * @param i
     */
    public void setViewState(int i) {
        type = i;
    }

    @Override
    public void updateView() {

    }
}
