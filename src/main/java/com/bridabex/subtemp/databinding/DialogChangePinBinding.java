/*
 * Binds the change-PIN dialog layout to its five typed child views. inflate builds the tree from
 * R.layout.dialog_change_pin and passes the root to bind, which finds each child by id in a fixed
 * order before calling the private constructor. The first id whose lookup returns null is turned
 * into a resource name and thrown in a NullPointerException, so a returned binding has every field
 * set.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.sysaLorUtils.widgets.FTEditText;
import com.bridabex.subtemp.R;

public final class DialogChangePinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final FTEditText currentPinEditText;

  @NonNull
  public final FTEditText newPinEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView userFullName;

  private DialogChangePinBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull FTEditText currentPinEditText, @NonNull FTEditText newPinEditText,
      @NonNull Button saveButton, @NonNull TextView userFullName) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.currentPinEditText = currentPinEditText;
    this.newPinEditText = newPinEditText;
    this.saveButton = saveButton;
    this.userFullName = userFullName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangePinBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the inflated root for bind. Attaching, when asked
    // for, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePinBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null result breaks out with id still naming that view,
    // skipping the constructor call.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.currentPinEditText;
      FTEditText currentPinEditText = rootView.findViewById(id);
      if (currentPinEditText == null) {
        break missingId;
      }

      id = R.id.newPinEditText;
      FTEditText newPinEditText = rootView.findViewById(id);
      if (newPinEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.userFullName;
      TextView userFullName = rootView.findViewById(id);
      if (userFullName == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's top view is
      // another class.
      return new DialogChangePinBinding((LinearLayout) rootView, cancelButton, currentPinEditText,
          newPinEditText, saveButton, userFullName);
    }
    // For example, if only userFullName is absent, every lookup before it succeeds, id ends as
    // R.id.userFullName, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
