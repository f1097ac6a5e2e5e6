/*
 * Holds the line layout's back button and list, which the constructor finds by id. inflate goes
 * through DataBindingUtil, which creates the binding class registered for this layout and casts
 * it, so callers get a FragmentLineBindingImpl typed as this class.
 */
package com.garraro.freevpn.secure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.garraro.freevpn.secure.R;

/** Data binding of layout/fragment_line (no variables), as the Android build would generate it. */
public abstract class FragmentLineBinding extends StaticDataBinding {
  public final View backBtn;
  public final RecyclerView recyclerView;

  protected FragmentLineBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // A Java field takes whatever findViewById returns, so a missing id leaves the field null.
    backBtn = root.findViewById(R.id.back_btn);
    recyclerView = root.findViewById(R.id.recyclerView);
  }

  public static FragmentLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_line, root, attachToRoot);
  }
}
