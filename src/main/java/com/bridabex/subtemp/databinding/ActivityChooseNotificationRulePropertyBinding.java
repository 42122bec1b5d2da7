/*
 * Holds typed references to the views of the activity_choose_notification_rule_property layout: a
 * header text, the root linear layout and a list of properties. inflate builds the tree and passes
 * it to bind. bind resolves each child by ID, header first and then the list, and throws naming
 * the first one it cannot find, so a returned binding has every field set.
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

public final class ActivityChooseNotificationRulePropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ListView propertiesListview;

  /**
   * Only bind calls this, after all its lookups have succeeded.
   */
  private ActivityChooseNotificationRulePropertyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull LinearLayout parentView,
      @NonNull ListView propertiesListview) {
    this.rootView = rootView;
    this.header = header;
    this.parentView = parentView;
    this.propertiesListview = propertiesListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseNotificationRulePropertyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseNotificationRulePropertyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent without attaching lets the inflater apply the parent's layout params to
    // the root, while the add is left to the check below.
    View root = inflater.inflate(R.layout.activity_choose_notification_rule_property, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseNotificationRulePropertyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // The cast happens before the list lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even if the list is missing.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.properties_listview;
      ListView propertiesListview = rootView.findViewById(id);
      if (propertiesListview == null) {
        break missingId;
      }

      return new ActivityChooseNotificationRulePropertyBinding((LinearLayout) rootView, header,
          parentView, propertiesListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
