/*
 * Binds the PIN entry screen layout, whose root is a CardView, to eight typed child views: an
 * ActionBar widget from this app, the PIN EditText, title and user name labels, the keypad
 * RecyclerView, two LinearLayout containers and a sign-in button. inflate builds the tree from
 * R.layout.enter_pin_user and passes its root to bind. bind checks each child by id in field order
 * and either builds the binding or throws for the first view not found.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class EnterPinUserBinding implements ViewBinding {
  /**
   * Typed as CardView because bind casts the root to that class. A layout with a different
   * top-level view fails with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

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

  private EnterPinUserBinding(@NonNull CardView rootView, @NonNull ActionBar actionBar,
      @NonNull EditText editTextPin, @NonNull TextView enterPinTitle,
      @NonNull RecyclerView keypadRecyclerView, @NonNull LinearLayout parentKeypad,
      @NonNull LinearLayout pinView, @NonNull Button signInButton, @NonNull TextView userName) {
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
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterPinUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterPinUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the inflated root, which bind
    // requires. Attaching is done by hand afterwards, and only with a non-null parent.
    View root = inflater.inflate(R.layout.enter_pin_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterPinUserBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so leaving the block on a null result keeps the id of
    // the view that was not found.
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

      // Unlike the other ids here, userName comes from the com.bridabex.bohatemp R class. The
      // lookup only succeeds if that id value is the one given to the user name view in this
      // layout.
      id = com.bridabex.bohatemp.R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root cast must match CardView.
      return new EnterPinUserBinding((CardView) rootView, actionBar, editTextPin, enterPinTitle,
          keypadRecyclerView, parentKeypad, pinView, signInButton, userName);
    }
    // For example, if keypadRecyclerView is not in the tree, the block breaks with id equal to
    // R.id.keypadRecyclerView, and the exception message names that resource. The lookups after it
    // are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
