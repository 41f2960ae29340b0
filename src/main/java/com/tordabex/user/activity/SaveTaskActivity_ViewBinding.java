/*
 * Binds SaveTaskActivity's recycler, delete text, task text field, audio record button and
 * recording grid. It also connects four clickable views to yinpin, image, shipin and saveQuestion.
 * Each view is found inside the given source, usually the activity's decor view, so a missing id
 * throws during binding. The superclass binds its title views first. unbind clears the five
 * fields, then removes the four listeners in the order they were added, and calls super last.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.manager.AudioRecordButton;
import com.tordabex.myapplication.R;
import com.tordabex.user.holder.MyGridView;

public class SaveTaskActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private SaveTaskActivity target;

    /**
     * Holds the four clickable views so that unbind can detach their listeners; none of them is
     * stored on the activity.
     */
    private View view2131296681;

    private View view2131297087;

    private View view2131297385;

    private View view2131296409;

    public SaveTaskActivity_ViewBinding(SaveTaskActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveTaskActivity_ViewBinding(final SaveTaskActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The five view fields are cast to their declared classes, including the app's own
        // AudioRecordButton and MyGridView; if a layout uses a different view class, binding
        // throws.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.tvDeleteText = Utils.findRequiredViewAsType(source, R.id.tv_delete_text, "field 'tvDeleteText'", TextView.class);
        target.contenttask = Utils.findRequiredViewAsType(source, R.id.contenttask, "field 'contenttask'", EditText.class);
        target.mEmTvBtn = Utils.findRequiredViewAsType(source, R.id.em_tv_btn, "field 'mEmTvBtn'", AudioRecordButton.class);
        target.mEmLvRecodeList = Utils.findRequiredViewAsType(source, R.id.em_lv_recodeList, "field 'mEmLvRecodeList'", MyGridView.class);
        // Every click handler goes through DebouncingOnClickListener, so taps on any of the four
        // buttons shortly after one another are ignored after the first.
        view = Utils.findRequiredView(source, R.id.yinpin, "method 'yinpin'");
        view2131297385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yinpin();
            }
        });
        // The id comes from gardavex.rtc.R, not the app R. The layout must use that same id, or
        // lookup fails.
        view = Utils.findRequiredView(source, gardavex.rtc.R.id.image, "method 'image'");
        view2131296681 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image();
            }
        });
        // shipin and yinpin are separate ids with separate handlers on the activity.
        view = Utils.findRequiredView(source, R.id.shipin, "method 'shipin'");
        view2131297087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shipin();
            }
        });
        // This layout reuses the bt_login_submit id from the save-question screen, but the lookup
        // is scoped to this source view, so the two screens do not clash; here it calls
        // SaveTaskActivity's own saveQuestion.
        view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'saveQuestion'");
        view2131296409 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveQuestion();
            }
        });
    }

    @Override
    public void unbind() {
        SaveTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.mRecyclerView = null;
        target.tvDeleteText = null;
        target.contenttask = null;
        target.mEmTvBtn = null;
        target.mEmLvRecodeList = null;

        // Listeners are removed only after the fields are nulled; each stored view is then
        // released, so unbind can run once only.
        view2131297385.setOnClickListener(null);
        view2131297385 = null;
        view2131296681.setOnClickListener(null);
        view2131296681 = null;
        view2131297087.setOnClickListener(null);
        view2131297087 = null;
        view2131296409.setOnClickListener(null);
        view2131296409 = null;

        super.unbind();
    }
}
