package com.garraro.freevpn.secure.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/** Base of this app's data bindings: their layouts declare no variables, so nothing is ever bound. */
public abstract class StaticDataBinding extends ViewDataBinding {
  protected StaticDataBinding(Object bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }

  /** Replaces the layout's "layout/..._0" tag with this binding, so DataBindingUtil.getBinding finds it. */
  protected void bindRoot(View root) {
    root.setTag(null);
    setRootTag(root);
  }

  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() { }
}
