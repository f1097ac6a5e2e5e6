/*
 * Holds the profile layout's account texts, its login and logout buttons, and its menu rows with
 * their labels, all found by id in the constructor. inflate goes through DataBindingUtil, which
 * returns the registered implementation. That class tags the root, so DataBindingUtil.getBinding
 * on the root finds the binding later. The layout declares no variables, so these fields are the
 * binding's whole content and nothing is rebound after construction.
 */
package com.garraro.freevpn.secure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import com.garraro.freevpn.secure.R;

/** Data binding of layout/fragment_profile (no variables), as the Android build would generate it. */
public abstract class FragmentProfileBinding extends StaticDataBinding {
  public final TextView emailText;
  public final TextView vipExpireDate;
  public final ImageView vipIcon;
  public final TextView expireDateTextView;
  public final TextView btnLogout;
  public final TextView loginBtn;
  public final TextView tvOtherFuntions;
  public final TextView tvClearCache;
  public final TextView tvChangePassword;
  public final TextView tvAboutUs;
  public final TextView tvCustomerService;
  public final TextView tvHelpCenter;
  public final TextView tvLanguage;
  public final TextView tvHomePage;
  public final TextView tvCheckUpgrade;
  /**
   * The menu rows are typed as plain View, so each id may sit on any view class; they are separate
   * from the label text views above.
   */
  public final View menuClearCache;
  public final View menuChangePassword;
  public final View menuAboutUs;
  public final View menuCustomerService;
  public final View menuHelpCenter;
  public final View menuHomePage;
  public final View menuCheckUpgrade;
  public final View menuLanguage;

  protected FragmentProfileBinding(Object bindingComponent, View root) {
    // The base constructor runs before any lookup. Each field then holds what findViewById
    // returns, which is null if the layout lacks that id, since Java adds no check.
    super(bindingComponent, root);
    emailText = root.findViewById(R.id.emailText);
    vipExpireDate = root.findViewById(R.id.vipExpireDate);
    vipIcon = root.findViewById(R.id.vipIcon);
    expireDateTextView = root.findViewById(R.id.expireDateTextView);
    btnLogout = root.findViewById(R.id.btnLogout);
    loginBtn = root.findViewById(R.id.loginBtn);
    tvOtherFuntions = root.findViewById(R.id.tvOtherFuntions);
    tvClearCache = root.findViewById(R.id.tvClearCache);
    tvChangePassword = root.findViewById(R.id.tvChangePassword);
    tvAboutUs = root.findViewById(R.id.tvAboutUs);
    tvCustomerService = root.findViewById(R.id.tvCustomerService);
    tvHelpCenter = root.findViewById(R.id.tvHelpCenter);
    tvLanguage = root.findViewById(R.id.tvLanguage);
    tvHomePage = root.findViewById(R.id.tvHomePage);
    tvCheckUpgrade = root.findViewById(R.id.tvCheckUpgrade);
    menuClearCache = root.findViewById(R.id.menuClearCache);
    menuChangePassword = root.findViewById(R.id.menuChangePassword);
    menuAboutUs = root.findViewById(R.id.menuAboutUs);
    menuCustomerService = root.findViewById(R.id.menuCustomerService);
    menuHelpCenter = root.findViewById(R.id.menuHelpCenter);
    menuHomePage = root.findViewById(R.id.menuHomePage);
    menuCheckUpgrade = root.findViewById(R.id.menuCheckUpgrade);
    menuLanguage = root.findViewById(R.id.menuLanguage);
  }

  /**
   * With attachToRoot true the layout is added to root; the binding is returned either way.
   */
  public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot);
  }
}
