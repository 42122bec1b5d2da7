/*
 * Gives typed access to the views of the activity_select_notification_language layout: a header
 * text, a list of languages and the root linear layout. inflate creates the tree and passes it to
 * bind. bind looks up the header and then the list by ID and throws with the resource name of the
 * first one missing, so a returned binding has all fields set.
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

public final class ActivitySelectNotificationLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ListView languagesListview;

  @NonNull
  public final LinearLayout parentView;

  /**
   * Private, so instances come only from bind once both lookups have succeeded.
   */
  private ActivitySelectNotificationLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull ListView languagesListview,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.header = header;
    this.languagesListview = languagesListview;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectNotificationLanguageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectNotificationLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; whether the root joins it is decided below.
    View root = inflater.inflate(R.layout.activity_select_notification_language, parent, false);
    if (attachToParent) {
      // If attachToParent is true and the parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectNotificationLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = com.bridabex.bohatemp.R.id.languages_listview;
      ListView languagesListview = rootView.findViewById(id);
      if (languagesListview == null) {
        break missingId;
      }

      // Reuses the root itself, cast, so a root that is not a LinearLayout throws
      // ClassCastException after both lookups pass.
      LinearLayout parentView = (LinearLayout) rootView;

      return new ActivitySelectNotificationLanguageBinding((LinearLayout) rootView, header,
          languagesListview, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
