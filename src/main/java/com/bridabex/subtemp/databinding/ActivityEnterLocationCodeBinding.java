/*
 * Collects the views of the activity_enter_location_code layout into one object of typed, final
 * fields. Either inflate method produces the root view and passes it to bind, or a caller supplies
 * an existing root to bind directly. bind resolves every required child by ID in a fixed order. If
 * any of them is missing, it stops at the first gap and throws a NullPointerException whose
 * message carries that view's resource name. Otherwise it constructs the binding, and getRoot then
 * returns the root LinearLayout.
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

public final class ActivityEnterLocationCodeBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as parentView, since bind passes the cast root for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final FTEditText editLocationCode;

  @NonNull
  public final FTEditText editLocationNumber;

  @NonNull
  public final LinearLayout locationCodeContainer;

  @NonNull
  public final LinearLayout locationNumberContainer;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ScrollView test;

  private ActivityEnterLocationCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountTitle, @NonNull ActionBar actionBar, @NonNull Button btnRegister,
      @NonNull FTEditText editLocationCode, @NonNull FTEditText editLocationNumber,
      @NonNull LinearLayout locationCodeContainer, @NonNull LinearLayout locationNumberContainer,
      @NonNull LinearLayout parentView, @NonNull ScrollView test) {
    this.rootView = rootView;
    this.accountTitle = accountTitle;
    this.actionBar = actionBar;
    this.btnRegister = btnRegister;
    this.editLocationCode = editLocationCode;
    this.editLocationNumber = editLocationNumber;
    this.locationCodeContainer = locationCodeContainer;
    this.locationNumberContainer = locationNumberContainer;
    this.parentView = parentView;
    this.test = test;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterLocationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnterLocationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself;
    // attaching, if asked for, is done just below instead.
    View root = inflater.inflate(R.layout.activity_enter_location_code, parent, false);
    if (attachToParent) {
      // Only safe with a non-null parent; a null parent with attachToParent set fails on addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterLocationCodeBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID here, which lets the error path report exactly which view
    // was absent.
    int id;
    // A null from any findViewById leaves this labeled block early and reaches the throw at the
    // end, so no binding is ever built with a null field.
    missingId: {
      id = R.id.accountTitle;
      TextView accountTitle = rootView.findViewById(id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = rootView.findViewById(id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.editLocationCode;
      FTEditText editLocationCode = rootView.findViewById(id);
      if (editLocationCode == null) {
        break missingId;
      }

      id = R.id.editLocationNumber;
      FTEditText editLocationNumber = rootView.findViewById(id);
      if (editLocationNumber == null) {
        break missingId;
      }

      id = R.id.location_code_container;
      LinearLayout locationCodeContainer = rootView.findViewById(id);
      if (locationCodeContainer == null) {
        break missingId;
      }

      id = R.id.location_number_container;
      LinearLayout locationNumberContainer = rootView.findViewById(id);
      if (locationNumberContainer == null) {
        break missingId;
      }

      // parentView is not searched for; it is the root cast to LinearLayout, and a root of another
      // type throws ClassCastException.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.test;
      ScrollView test = rootView.findViewById(id);
      if (test == null) {
        break missingId;
      }

      // The root is cast again for the private root field, so rootView and parentView end up the
      // same reference.
      return new ActivityEnterLocationCodeBinding((LinearLayout) rootView, accountTitle, actionBar,
          btnRegister, editLocationCode, editLocationNumber, locationCodeContainer,
          locationNumberContainer, parentView, test);
    }
    // For example, if editLocationNumber is absent, the first four lookups succeed, id stays at
    // R.id.editLocationNumber, and that entry's name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
