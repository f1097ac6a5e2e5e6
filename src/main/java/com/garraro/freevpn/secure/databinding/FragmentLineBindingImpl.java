/*
 * Concrete line binding; once the fields are found, bindRoot tags the root with this binding.
 */
package com.garraro.freevpn.secure.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentLineBindingImpl extends FragmentLineBinding {
  public FragmentLineBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
    bindRoot(root);
  }
}
