package com.tordabex.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordabex.base.BaseFragment;
import com.tordabex.myapplication.R;
import com.tordabex.user.activity.MyCourseActivity;
import com.tordabex.user.activity.MyTaskActivity;
import com.tordabex.user.activity.QuestionActivity;
import com.tordabex.user.activity.SettingActivity;
import com.tordabex.user.activity.UpdatePwdActivity;
import com.tordabex.user.bean.User;

/**
 * The "me" tab of MainActivity (a static fragment of test_main): the logged-in user's avatar,
 * name and phone, and the entries to my courses, my homework, my questions, the password change
 * and the settings. The user is shown each time the tab resumes (the first time too), so changes
 * made in those screens appear. Its layout starts invisible: MainActivity shows it when its tab
 * is chosen.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    /** Request code of the settings screen; its result 13 (logged out) is handled by MainActivity. */
    public static final int REQUEST_CODE_SETTING = 12;

    private ImageView mAvatar;
    private TextView mName;
    private TextView mPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.tordabex_fragment_user_info;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mAvatar = root.findViewById(R.id.tordabex_me_avatar);
        mName = root.findViewById(R.id.tordabex_me_name);
        mPhone = root.findViewById(R.id.tordabex_me_phone);
        root.findViewById(R.id.tordabex_me_course).setOnClickListener(this);
        root.findViewById(R.id.tordabex_me_task).setOnClickListener(this);
        root.findViewById(R.id.tordabex_me_question).setOnClickListener(this);
        root.findViewById(R.id.tordabex_me_pwd).setOnClickListener(this);
        root.findViewById(R.id.tordabex_me_setting).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    private void showUser() {
        // Does nothing until the views are bound; the next resume shows the user.
        if (mName == null) {
            return;
        }
        // Read on every resume, so name, phone or avatar changes from the other screens show up.
        User user = AccountHelper.getUser();
        // An empty name falls back to a fixed text, and a null phone shows blank rather than
        // "null".
        mName.setText(TextUtils.isEmpty(user.getName()) ? getString(R.string.tordabex_me_no_name) : user.getName());
        mPhone.setText(user.getMobile() == null ? "" : user.getMobile());
        if (TextUtils.isEmpty(user.getAvatar())) {
            mAvatar.setImageResource(R.mipmap.davatar);
        } else {
            // The placeholder and the error image are both the default avatar, so a slow or failed
            // load still shows one.
            Glide.with(this).load(user.getAvatar()).placeholder(R.mipmap.davatar).error(R.mipmap.davatar).into(mAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tordabex_me_course) {
            MyCourseActivity.show(mContext);
        } else if (id == R.id.tordabex_me_task) {
            MyTaskActivity.show(mContext);
        } else if (id == R.id.tordabex_me_question) {
            QuestionActivity.show(mContext);
        } else if (id == R.id.tordabex_me_pwd) {
            UpdatePwdActivity.show(mContext);
        } else if (id == R.id.tordabex_me_setting) {
            // Started from the activity, so its result reaches MainActivity.onActivityResult.
            getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_SETTING);
        }
    }
}
