/*
 * Concrete pay binding; bindRoot runs after the lookups and tags the root with this binding.
 */
package com.garraro.freevpn.secure.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPayBindingImpl extends FragmentPayBinding {
  public FragmentPayBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
    bindRoot(root);
  }
}
