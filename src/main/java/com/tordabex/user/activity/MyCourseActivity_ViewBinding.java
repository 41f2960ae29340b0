/*
 * Connects MyCourseActivity to its layout. Each of the two tab buttons is found once, stored in
 * the activity's field, and given a debounced click handler that calls the method of the same
 * name. unbind clears those fields and listeners, and a second call throws IllegalStateException.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class MyCourseActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private MyCourseActivity target;

    private View view2131296410;
    private View view2131296408;

    public MyCourseActivity_ViewBinding(MyCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyCourseActivity_ViewBinding(final MyCourseActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fetches the view and castView checks that it is a Button, since the
        // same view serves as both a field and a click target.
        view = Utils.findRequiredView(source, R.id.bt_nofinish, "field 'bt_nofinish' and method 'bt_nofinish'");
        target.bt_nofinish = Utils.castView(view, R.id.bt_nofinish, "field 'bt_nofinish'", Button.class);
        view2131296410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.bt_nofinish();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_finish, "field 'bt_finish' and method 'bt_finish'");
        target.bt_finish = Utils.castView(view, R.id.bt_finish, "field 'bt_finish'", Button.class);
        view2131296408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.bt_finish();
            }
        });
    }

    public void unbind() {
        MyCourseActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_nofinish = null;
        target.bt_finish = null;

        // Detaching the listeners stops the buttons from holding the anonymous handlers, and
        // through them the activity.
        view2131296410.setOnClickListener(null);
        view2131296410 = null;
        view2131296408.setOnClickListener(null);
        view2131296408 = null;

        super.unbind();
    }

}
