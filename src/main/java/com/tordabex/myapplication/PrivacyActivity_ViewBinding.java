/*
 * Binds PrivacyActivity's about WebView from a view tree and clears it again in unbind, on top of
 * the base title-activity bindings.
 */
package com.tordabex.myapplication;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;

public class PrivacyActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PrivacyActivity target;

    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        // Uses the window's decor view as the root, so the whole layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        super(target, source);

        this.target = target;

        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", WebView.class);
    }

    @Override
    public void unbind() {
        PrivacyActivity target = this.target;
        // Nulling target before the fields are cleared makes a second unbind throw instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.about = null;

        super.unbind();
    }
}
