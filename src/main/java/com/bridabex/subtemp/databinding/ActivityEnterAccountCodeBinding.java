/*
 * Collects the views of the activity_enter_account_code layout into one object of typed, final
 * fields. Callers either inflate the layout through one of the two inflate methods, which both end
 * in bind, or hand an already inflated root to bind. bind looks up each required child by ID in a
 * fixed order. On the first child it cannot find, it throws a NullPointerException naming that ID;
 * otherwise it builds the binding, whose getRoot returns the root LinearLayout.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.sysaLorUtils.widgets.FTEditText;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class ActivityEnterAccountCodeBinding implements ViewBinding {
  /**
   * Backs getRoot; bind fills it and parentView with the same cast root, so the two fields always
   * refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountCodeContainer;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final FTEditText editAccoundCode;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ScrollView test;

  @NonNull
  public final TextView textSerialNumber;

  @NonNull
  public final TextView txtSelectBrand;

  private ActivityEnterAccountCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountCodeContainer, @NonNull ActionBar actionBar,
      @NonNull Button btnNext, @NonNull FTEditText editAccoundCode,
      @NonNull LinearLayout parentView, @NonNull ScrollView test,
      @NonNull TextView textSerialNumber, @NonNull TextView txtSelectBrand) {
    this.rootView = rootView;
    this.accountCodeContainer = accountCodeContainer;
    this.actionBar = actionBar;
    this.btnNext = btnNext;
    this.editAccoundCode = editAccoundCode;
    this.parentView = parentView;
    this.test = test;
    this.textSerialNumber = textSerialNumber;
    this.txtSelectBrand = txtSelectBrand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterAccountCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container's layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnterAccountCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent, which is what bind needs; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_enter_account_code, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterAccountCodeBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup, so after a break it still holds the ID of the view
    // that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping construction and dropping to
    // the exception below.
    missingId: {
      id = R.id.account_code_container;
      LinearLayout accountCodeContainer = rootView.findViewById(id);
      if (accountCodeContainer == null) {
        break missingId;
      }

      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.editAccoundCode;
      FTEditText editAccoundCode = rootView.findViewById(id);
      if (editAccoundCode == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, and a root that is not a LinearLayout throws
      // ClassCastException at this line.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.test;
      ScrollView test = rootView.findViewById(id);
      if (test == null) {
        break missingId;
      }

      id = R.id.textSerialNumber;
      TextView textSerialNumber = rootView.findViewById(id);
      if (textSerialNumber == null) {
        break missingId;
      }

      id = R.id.txt_select_brand;
      TextView txtSelectBrand = rootView.findViewById(id);
      if (txtSelectBrand == null) {
        break missingId;
      }

      return new ActivityEnterAccountCodeBinding((LinearLayout) rootView, accountCodeContainer,
          actionBar, btnNext, editAccoundCode, parentView, test, textSerialNumber,
          txtSelectBrand);
    }
    // Example: if btnNext is absent, the two earlier lookups succeed, id is left at R.id.btnNext,
    // and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
