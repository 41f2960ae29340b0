/*
 * Password-entry dialog with teacher, student and patrol role buttons. On submit it dismisses and
 * hands the listener a JSON string holding "password" and, when a role is checked, a numeric
 * "userrole". The mode stored by setViewState is read in initView: 3 swaps the tip and hides the
 * role group, and 5 makes a student choice disable the password field. Dismissing resets the mode
 * to -1, so it must be set again before the next showing.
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
import com.ixsara.utils.Tools;
import com.ixsara.view.YSDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class YSInputPwdDialog extends YSDialog {

    private RelativeLayout mRlPwd;
    private RadioButton mRbTea,mRbStu,mRbPat;
    private RadioGroup mRgRole;
    private Button mYSDialogBtn;
    private EditText mYSDialogEt;
    private TextView mYSChoiceTip;
    private CheckBox mCKgEye;
    private Context mContext;
    private boolean showPwd;
    /**
     * -1 means no special mode; only 3 and 5 change the layout.
     */
    private int type =-1;
    public YSInputPwdDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_input_pwd);
        mYSDialogBtn = findViewById(R.id.ys_dialog_input_btn);
        mCKgEye = findViewById(R.id.ck_psw_eye);
        mYSDialogEt = findViewById(R.id.ys_dialog_input_et);
        mYSChoiceTip = findViewById(R.id.tip);
        mRlPwd = findViewById(R.id.rl_pwd);
        mRbTea = findViewById(R.id.rb_tea);//老师
        mRbStu = findViewById(R.id.rb_stu);//学生
        mRgRole = findViewById(R.id.rg_role);//角色
        mRbPat = findViewById(R.id.rb_pat);//督导

        mRbTea.setText(TextResourceUtil.getStrings(mContext, R.string.ys_teacher));
        mRbStu.setText(TextResourceUtil.getStrings(mContext, R.string.ys_student));
        mRbPat.setText(TextResourceUtil.getStrings(mContext, R.string.ys_patrol));
        // Clears the mode on every dismiss so a reused dialog does not keep the previous mode.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                type= -1;
            }
        });

        // Re-runs setPwdState on each role change so the field's state and hint track the
        // selection.
        mRgRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPwdState();
            }
        });

        if (type==3){
            mYSChoiceTip.setText(mContext.getString(R.string.ys_tips_msg));
            mRgRole.setVisibility(View.GONE);
        }else if (type==5){
            setPwdState();
        }
    }

    /**
     * Example in mode 5: choosing student dims the row to 0.3 and disables the field; going back
     * to teacher restores full opacity and input. Outside mode 5, choosing student matches no
     * branch, so the previous state stays. With nothing checked, nothing changes.
     */
    private void setPwdState(){
        if((mRbStu.isChecked()) && type==5){
            mRlPwd.setAlpha(0.3f);
            mYSDialogEt.setEnabled(false);
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_no_psw_hint));
        }else if(mRbTea.isChecked()){
            mRlPwd.setAlpha(1.0f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_psw_hint));
        }
        else if(mRbPat.isChecked()){
            mRlPwd.setAlpha(1.0f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_psw_hint));
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public void initListener() {
        mYSDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The text is read even when the field is disabled, so a student in mode 5 still
                 // sends whatever the field holds.
                 String content =mYSDialogEt.getText().toString();
                 dismiss();
                 try {
                     JSONObject object=new JSONObject();
                     object.put("password",content);
                     // Role codes are teacher 0, student 2 and patrol 4. With no button checked,
                     // "userrole" is omitted.
                     if(mRbTea.isChecked()){
                         object.put("userrole",0);
                     }else if(mRbStu.isChecked()){
                         object.put("userrole",2);
                     }else if(mRbPat.isChecked()){
                         object.put("userrole",4);
                     }
                     if(mOnYSDialogListener != null){
                         mOnYSDialogListener.onSureClick(object.toString());
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }


            }
        });
        mCKgEye.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap flips between visible and masked input types.
                showPwd=!showPwd;
                if (showPwd){
                    mYSDialogEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    mYSDialogEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Tools.editTextSelectionEnd(mYSDialogEt);
            }
        });
    }

    /**
     * Only stores the mode; it has no effect unless initView runs afterward.
     */
    public void setViewState(int type) {
        this.type=type;
    }
}
