/*
 * Binds the views of the activity_serial_number layout to typed fields, so callers need no
 * findViewById lookups of their own. Callers either inflate the layout through an inflate
 * overload, which ends in bind, or pass an already inflated root straight to bind. bind checks
 * each required child in turn and fails fast with the missing view's resource name.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class ActivitySerialNumberBinding implements ViewBinding {
  /**
   * Same object as parentView; bind casts the root to LinearLayout for both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final Button applyBtn;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final EditText serialNumber;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ActivitySerialNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBar actionBar, @NonNull Button applyBtn, @NonNull LinearLayout parentView,
      @NonNull EditText serialNumber) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.applyBtn = applyBtn;
    this.parentView = parentView;
    this.serialNumber = serialNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySerialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the inflater take layout parameters from parent without attaching,
    // so the attach below happens once; with attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_serial_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySerialNumberBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.applyBtn;
      Button applyBtn = rootView.findViewById(id);
      if (applyBtn == null) {
        break missingId;
      }

      // No lookup here: the root itself is parentView, and a root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.serialNumber;
      EditText serialNumber = rootView.findViewById(id);
      if (serialNumber == null) {
        break missingId;
      }

      return new ActivitySerialNumberBinding((LinearLayout) rootView, actionBar, applyBtn,
          parentView, serialNumber);
    }
    // id still holds the value set before the failed lookup, e.g. R.id.applyBtn when actionBar was
    // found but applyBtn was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
