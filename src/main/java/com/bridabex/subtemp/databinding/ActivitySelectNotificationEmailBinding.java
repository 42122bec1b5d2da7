/*
 * Exposes the views of the activity_select_notification_email layout as typed fields: a
 * RecyclerView of emails, a header text and the root linear layout. Both inflate overloads end in
 * bind. bind checks the email list before the header and throws with the resource name of the
 * first absent view, so no field of a returned binding is null.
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

public final class ActivitySelectNotificationEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView emailsListview;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout parentView;

  /**
   * Private; bind is the only caller and passes the root twice, as rootView and as parentView.
   */
  private ActivitySelectNotificationEmailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView emailsListview, @NonNull TextView header,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.emailsListview = emailsListview;
    this.header = header;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectNotificationEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectNotificationEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_select_notification_email, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectNotificationEmailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Checked first, so when both the list and the header are missing, the message names
      // emails_listview.
      id = R.id.emails_listview;
      RecyclerView emailsListview = rootView.findViewById(id);
      if (emailsListview == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      LinearLayout parentView = (LinearLayout) rootView;

      return new ActivitySelectNotificationEmailBinding((LinearLayout) rootView, emailsListview,
          header, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
