/*
 * Binds MyTaskActivity's two buttons to its fields and sends their clicks to the matching methods
 * through Butter Knife's DebouncingOnClickListener. The superclass binds the title views first.
 * unbind later clears the fields and removes both listeners, in the same order they were set.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class MyTaskActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private MyTaskActivity target;

    /**
     * Each clickable view is kept in a field so that unbind can detach its listener after the
     * activity's own fields are cleared.
     */
    private View view2131296410;

    private View view2131296408;

    public MyTaskActivity_ViewBinding(MyTaskActivity target) {
        // Binds against the window's decor view, so the content layout must already be set;
        // findRequiredView throws if an id is absent.
        this(target, target.getWindow().getDecorView());
    }

    public MyTaskActivity_ViewBinding(final MyTaskActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string only feeds the exception message when the view is missing.
        view = Utils.findRequiredView(source, R.id.bt_nofinish, "field 'bt_nofinish' and method 'bt_nofinish'");
        target.bt_nofinish = Utils.castView(view, R.id.bt_nofinish, "field 'bt_nofinish'", Button.class);
        view2131296410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_nofinish();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_finish, "field 'bt_finish' and method 'bt_finish'");
        target.bt_finish = Utils.castView(view, R.id.bt_finish, "field 'bt_finish'", Button.class);
        view2131296408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_finish();
            }
        });
    }

    @Override
    public void unbind() {
        MyTaskActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_nofinish = null;
        target.bt_finish = null;

        view2131296410.setOnClickListener(null);
        view2131296410 = null;
        view2131296408.setOnClickListener(null);
        view2131296408 = null;

        // The superclass unbinds last, after this class's own fields and listeners are released.
        super.unbind();
    }
}
