/*
 * Binds the views of the activity_select_notification_phone_number layout to typed fields: a
 * header text, the root linear layout and a RecyclerView of phone numbers. Both inflate overloads
 * funnel into bind. bind finds the header and then the phone list by ID and throws naming the
 * first one missing, so a returned binding never carries a null view.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class ActivitySelectNotificationPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final RecyclerView phonesListview;

  /**
   * Only bind calls this, passing the root as both rootView and parentView.
   */
  private ActivitySelectNotificationPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull LinearLayout parentView,
      @NonNull RecyclerView phonesListview) {
    this.rootView = rootView;
    this.header = header;
    this.parentView = parentView;
    this.phonesListview = phonesListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectNotificationPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectNotificationPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent without attaching gives the root its layout params; the add itself
    // happens below.
    View root = inflater.inflate(R.layout.activity_select_notification_phone_number, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectNotificationPhoneNumberBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // Cast before the phone list is looked up, so a root that is not a LinearLayout throws
      // ClassCastException even when the list is absent.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.phones_listview;
      RecyclerView phonesListview = rootView.findViewById(id);
      if (phonesListview == null) {
        break missingId;
      }

      return new ActivitySelectNotificationPhoneNumberBinding((LinearLayout) rootView, header,
          parentView, phonesListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
