/*
 * Wires UpdateTaskActivity's fields and click handlers to the views under a root. The one-argument
 * constructor uses the window's decor view as that root. The two-argument constructor binds the
 * base class first, then finds five fields and four click views, each of which must exist. unbind
 * clears them in the same order, finishes with the base unbind, and may run only once.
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

/**
 * Binds UpdateTaskActivity as its annotations say: the task text, the picture grid, the delete
 * bar, the record button and the recording list, and the audio (tv_yinpin), image (tv_img),
 * video (tv_shipin) and save actions. It shares the layout activity_save_task with
 * SaveTaskActivity.
 */
public class UpdateTaskActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    private UpdateTaskActivity target;

    /**
     * The click views are kept so that unbind can detach their listeners.
     */
    private View viewYinpin;

    private View viewImg;

    private View viewShipin;

    private View viewSave;

    public UpdateTaskActivity_ViewBinding(UpdateTaskActivity target) {
        // The decor view as root means every lookup searches the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateTaskActivity_ViewBinding(final UpdateTaskActivity target, View source) {
        // The base binding runs first, before this class's own lookups.
        super(target, source);

        this.target = target;

        View view;
        // Throws if the id is missing or has another type. The quoted name is used in the error
        // message.
        target.contenttask = Utils.findRequiredViewAsType(source, R.id.contenttask, "field 'contenttask'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmLvRecodeList = Utils.findRequiredViewAsType(source, R.id.em_lv_recodeList, "field 'mEmLvRecodeList'", MyGridView.class);
        target.mEmTvBtn = Utils.findRequiredViewAsType(source, R.id.em_tv_btn, "field 'mEmTvBtn'", AudioRecordButton.class);
        target.tvDeleteText = Utils.findRequiredViewAsType(source, R.id.tv_delete_text, "field 'tvDeleteText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_yinpin, "method 'yinpin'");
        viewYinpin = view;
        // Debouncing suppresses rapid repeat clicks, so a double tap does not run the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yinpin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_img, "method 'image'");
        viewImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shipin, "method 'shipin'");
        viewShipin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shipin();
            }
        });
        view = Utils.findRequiredView(source, R.id.save, "method 'saveQuestion'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveQuestion();
            }
        });
    }

    @Override
    public void unbind() {
        UpdateTaskActivity target = this.target;
        // A second unbind fails here, before anything is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contenttask = null;
        target.mRecyclerView = null;
        target.mEmLvRecodeList = null;
        target.mEmTvBtn = null;
        target.tvDeleteText = null;

        // Removing the listeners drops the views' references to the activity.
        viewYinpin.setOnClickListener(null);
        viewYinpin = null;
        viewImg.setOnClickListener(null);
        viewImg = null;
        viewShipin.setOnClickListener(null);
        viewShipin = null;
        viewSave.setOnClickListener(null);
        viewSave = null;

        // The base unbind runs last, mirroring the constructor's order.
        super.unbind();
    }
}
