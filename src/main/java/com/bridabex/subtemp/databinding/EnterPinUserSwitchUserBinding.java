/*
 * Binds the switch-user PIN entry layout, whose root is a LinearLayout, to eight typed children:
 * an ActionBar widget from this app, the PIN EditText, title and user name labels, the keypad
 * RecyclerView, two LinearLayout containers and a sign-in button. inflate builds the tree from
 * R.layout.enter_pin_user_switch_user and gives the root to bind. bind checks every child by id in
 * field order, then calls the private constructor. The first view not found stops binding with a
 * NullPointerException that names its resource.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class EnterPinUserSwitchUserBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another top-level class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final EditText editTextPin;

  @NonNull
  public final TextView enterPinTitle;

  @NonNull
  public final RecyclerView keypadRecyclerView;

  @NonNull
  public final LinearLayout parentKeypad;

  @NonNull
  public final LinearLayout pinView;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final TextView userName;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private EnterPinUserSwitchUserBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBar actionBar, @NonNull EditText editTextPin,
      @NonNull TextView enterPinTitle, @NonNull RecyclerView keypadRecyclerView,
      @NonNull LinearLayout parentKeypad, @NonNull LinearLayout pinView,
      @NonNull Button signInButton, @NonNull TextView userName) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.editTextPin = editTextPin;
    this.enterPinTitle = enterPinTitle;
    this.keypadRecyclerView = keypadRecyclerView;
    this.parentKeypad = parentKeypad;
    this.pinView = pinView;
    this.signInButton = signInButton;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterPinUserSwitchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterPinUserSwitchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the inflated root for bind. The
    // parent still lends its layout params, and addView attaches when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.enter_pin_user_switch_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterPinUserSwitchUserBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break on a null result leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.editTextPin;
      EditText editTextPin = rootView.findViewById(id);
      if (editTextPin == null) {
        break missingId;
      }

      id = R.id.enterPinTitle;
      TextView enterPinTitle = rootView.findViewById(id);
      if (enterPinTitle == null) {
        break missingId;
      }

      id = R.id.keypadRecyclerView;
      RecyclerView keypadRecyclerView = rootView.findViewById(id);
      if (keypadRecyclerView == null) {
        break missingId;
      }

      id = R.id.parentKeypad;
      LinearLayout parentKeypad = rootView.findViewById(id);
      if (parentKeypad == null) {
        break missingId;
      }

      id = R.id.pinView;
      LinearLayout pinView = rootView.findViewById(id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.signInButton;
      Button signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      // This id is taken from the com.bridabex.bohatemp R class rather than this module's R. The
      // lookup finds the label only if that value matches the id on the view in this layout.
      id = com.bridabex.bohatemp.R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // Only reached once all eight views were found.
      return new EnterPinUserSwitchUserBinding((LinearLayout) rootView, actionBar, editTextPin,
          enterPinTitle, keypadRecyclerView, parentKeypad, pinView, signInButton, userName);
    }
    // For example, if signInButton is missing, id is R.id.signInButton at the break, and
    // getResourceName gives the full name placed after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
