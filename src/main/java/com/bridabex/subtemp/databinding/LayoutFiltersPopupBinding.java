/*
 * Binds the filters popup layout, a RelativeLayout holding a single ListView, to a typed field.
 * inflate builds it from R.layout.layout_filters_popup and passes the root to bind. bind returns
 * the binding once the list view is found by id, and otherwise throws a NullPointerException
 * naming R.id.filters_listview.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class LayoutFiltersPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the id filters_listview, converted to camel case for the field name.
   */
  @NonNull
  public final ListView filtersListview;

  private LayoutFiltersPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView filtersListview) {
    this.rootView = rootView;
    this.filtersListview = filtersListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFiltersPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFiltersPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the call return the popup root for bind rather than the parent. Manual
    // attachment through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_filters_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFiltersPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filters_listview;
      ListView filtersListview = rootView.findViewById(id);
      if (filtersListview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another top-level class throws
      // ClassCastException here.
      return new LayoutFiltersPopupBinding((RelativeLayout) rootView, filtersListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
