/*
 * Gives typed access to the views of the activity_choose_notification_method layout: a header
 * text, a notification method list and the root linear layout. Both inflate overloads build the
 * tree and hand it to bind. bind finds each child by ID and throws with the resource name of the
 * first one missing, so a returned binding never holds null views.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class ActivityChooseNotificationMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ListView notificationMethodsListview;

  @NonNull
  public final LinearLayout parentView;

  /**
   * Private, so every instance comes from bind after its lookups succeed.
   */
  private ActivityChooseNotificationMethodBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull ListView notificationMethodsListview,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.header = header;
    this.notificationMethodsListview = notificationMethodsListview;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseNotificationMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseNotificationMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done below, so the same bind call
    // serves both cases.
    View root = inflater.inflate(R.layout.activity_choose_notification_method, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseNotificationMethodBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.notification_methods_listview;
      ListView notificationMethodsListview = rootView.findViewById(id);
      if (notificationMethodsListview == null) {
        break missingId;
      }

      // This is the same object as the root, cast rather than looked up, so a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout parentView = (LinearLayout) rootView;

      return new ActivityChooseNotificationMethodBinding((LinearLayout) rootView, header,
          notificationMethodsListview, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
