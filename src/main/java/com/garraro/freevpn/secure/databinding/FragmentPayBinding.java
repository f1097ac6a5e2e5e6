/*
 * Holds the pay layout's account texts, VIP icon, package heading, pay button and grid of cards,
 * which the constructor finds by id. inflate goes through DataBindingUtil, which creates the
 * implementation registered for this layout; that implementation then tags the root with itself.
 */
package com.garraro.freevpn.secure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.gridlayout.widget.GridLayout;
import com.garraro.freevpn.secure.R;

/** Data binding of layout/fragment_pay (no variables), as the Android build would generate it. */
public abstract class FragmentPayBinding extends StaticDataBinding {
  public final TextView emailText;
  public final TextView vipExpireDate;
  public final ImageView vipIcon;
  public final TextView expireDateTextView;
  public final TextView tvChoosePackage;
  public final TextView tvPay;
  public final GridLayout cardsContainer;

  protected FragmentPayBinding(Object bindingComponent, View root) {
    // super runs first, so the base binding holds the root before the lookups; a missing id leaves
    // its field null.
    super(bindingComponent, root);
    emailText = root.findViewById(R.id.emailText);
    vipExpireDate = root.findViewById(R.id.vipExpireDate);
    vipIcon = root.findViewById(R.id.vipIcon);
    expireDateTextView = root.findViewById(R.id.expireDateTextView);
    tvChoosePackage = root.findViewById(R.id.tvChoosePackage);
    tvPay = root.findViewById(R.id.tvPay);
    cardsContainer = root.findViewById(R.id.cardsContainer);
  }

  public static FragmentPayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_pay, root, attachToRoot);
  }
}
