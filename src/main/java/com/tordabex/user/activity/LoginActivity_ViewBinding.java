/*
 * Connects LoginActivity to its layout: it fills the three input fields and the agreement checkbox
 * from the given root view and attaches click handlers for forgot password, the two agreement
 * links and submit. Each handler is a DebouncingOnClickListener, which ignores a click that comes
 * right after another. The clicked views are kept in fields so unbind can detach their listeners.
 * unbind may run only once, and afterwards the activity's view fields are null.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private LoginActivity target;

    private View view2131297236;
    private View view2131297387;
    private View view2131297386;
    private View view2131296409;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so every bound id is looked up across the
        // whole activity view tree.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when an id is missing or has another
        // type, and names the field in the message.
        target.mCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCode'", EditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
        target.mPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwd'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.ck_xieyi, "field 'checkBox'", CheckBox.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_login_forget_pwd, "method 'onClickLoginForgetPwd'");
        view2131297236 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickLoginForgetPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.yonghuxieyi, "method 'yonghuxieyi'");
        view2131297387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View arg0) {
                target.yonghuxieyi();
            }
        });
        view = Utils.findRequiredView(source, R.id.yinsixieyi, "method 'yinsixieyi'");
        view2131297386 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View arg0) {
                target.yinsixieyi();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'onClickLoginSubmit'");
        view2131296409 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickLoginSubmit();
            }
        });
    }

    public void unbind() {
        LoginActivity target = this.target;
        // A second call throws instead of working on fields that are already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCode = null;
        target.mPhone = null;
        target.mPwd = null;
        target.checkBox = null;

        // Listeners are removed so the views stop holding the anonymous handlers, which reference
        // the activity.
        view2131297236.setOnClickListener(null);
        view2131297236 = null;
        view2131297387.setOnClickListener(null);
        view2131297387 = null;
        view2131297386.setOnClickListener(null);
        view2131297386 = null;
        view2131296409.setOnClickListener(null);
        view2131296409 = null;

        // The base binding is cleared last.
        super.unbind();
    }

}
