/*
 * Binds seven views from the save-question layout onto SaveQuestionActivity's fields and sends
 * clicks on bt_login_submit to saveQuestion. Some fields are named differently from their ids:
 * gv_list comes from typeList, contents from liyou and phone from contact. Butter Knife's
 * debouncing listener stops rapid repeat taps from calling saveQuestion twice in a row. unbind
 * clears the fields and the one listener.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class SaveQuestionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private SaveQuestionActivity target;

    /**
     * Only the submit button is kept, because it is the only view here with a listener that unbind
     * must remove.
     */
    private View view2131296409;

    public SaveQuestionActivity_ViewBinding(SaveQuestionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveQuestionActivity_ViewBinding(final SaveQuestionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts the view; a missing id or a view of the
        // wrong class throws, naming the field in the message.
        target.gv_list = Utils.findRequiredViewAsType(source, R.id.typeList, "field 'gv_list'", GridView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.tvDeleteText = Utils.findRequiredViewAsType(source, R.id.tv_delete_text, "field 'tvDeleteText'", TextView.class);
        target.contents = Utils.findRequiredViewAsType(source, R.id.liyou, "field 'contents'", EditText.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.contact, "field 'phone'", EditText.class);
        target.fklxbg = Utils.findRequiredViewAsType(source, R.id.fklxbg, "field 'fklxbg'", LinearLayout.class);
        // The submit button is not stored on the activity; it is bound only for its click.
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
        SaveQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before anything else makes a repeated unbind throw instead of running
        // twice.
        this.target = null;

        target.gv_list = null;
        target.mRecyclerView = null;
        target.tvDeleteText = null;
        target.contents = null;
        target.name = null;
        target.phone = null;
        target.fklxbg = null;

        // Removing the listener lets the view stop holding the activity through the anonymous
        // click class.
        view2131296409.setOnClickListener(null);
        view2131296409 = null;

        super.unbind();
    }
}
