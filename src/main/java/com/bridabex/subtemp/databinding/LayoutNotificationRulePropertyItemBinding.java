/*
 * Binds one row of the notification rule property list: its description text and its selection
 * indicator, held under a RelativeLayout root. The inflate overloads build the row from its layout
 * and pass the root to bind, which finds both views by id. If either is absent, bind stops at that
 * id and throws, so a returned binding always has both views.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

/**
 * Typed views for one row of R.layout.layout_notification_rule_property_item: a description and
 * the indicator shown when the row is selected.
 */
public final class LayoutNotificationRulePropertyItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtPropertyDescription;

  @NonNull
  public final ImageView itemSelectedIndicator;

  private LayoutNotificationRulePropertyItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView txtPropertyDescription, @NonNull ImageView itemSelectedIndicator) {
    this.rootView = rootView;
    this.txtPropertyDescription = txtPropertyDescription;
    this.itemSelectedIndicator = itemSelectedIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationRulePropertyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the row's root keeps no layout parameters
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationRulePropertyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is never attached by the inflater; the addView below attaches it, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_notification_rule_property_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationRulePropertyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_property_description;
      // View.findViewById also matches the root itself, not only its children.
      TextView txtPropertyDescription = rootView.findViewById(id);
      if (txtPropertyDescription == null) {
        break missingId;
      }

      id = R.id.item_selected_indicator;
      ImageView itemSelectedIndicator = rootView.findViewById(id);
      if (itemSelectedIndicator == null) {
        break missingId;
      }

      // The root is cast, so a layout whose root is not a RelativeLayout throws ClassCastException
      // here.
      return new LayoutNotificationRulePropertyItemBinding((RelativeLayout) rootView,
          txtPropertyDescription, itemSelectedIndicator);
    }
    // The full resource name, such as com.bridabex.subtemp:id/txt_property_description, tells
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
