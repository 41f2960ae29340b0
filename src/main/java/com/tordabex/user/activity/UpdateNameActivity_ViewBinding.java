/*
 * Finds the name field by id in the given root and assigns it to the activity after the parent
 * binds the title bar; unbind nulls it once and throws if called again.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class UpdateNameActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UpdateNameActivity target;

  public UpdateNameActivity_ViewBinding(UpdateNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateNameActivity_ViewBinding(UpdateNameActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the layout has no et_name view, so mName is never null while bound.
    target.mName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mName'", EditText.class);
  }

  @Override
  public void unbind() {
    UpdateNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;

    super.unbind();
  }
}
