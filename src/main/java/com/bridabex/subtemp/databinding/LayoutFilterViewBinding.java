/*
 * Binds a filter row layout, a RelativeLayout with a name label and a tick image, to typed fields.
 * inflate builds it from R.layout.layout_filter_view and passes the root to bind. bind looks up
 * both children by id and throws for the first one not found.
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

public final class LayoutFilterViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView filterName;

  /**
   * Looked up by the id tick. The field names follow the layout ids, so filterName comes from
   * filter_name.
   */
  @NonNull
  public final ImageView tick;

  private LayoutFilterViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView filterName,
      @NonNull ImageView tick) {
    this.rootView = rootView;
    this.filterName = filterName;
    this.tick = tick;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row root for bind. When attachToParent is true,
    // addView is called on parent, so it must then be non-null.
    View root = inflater.inflate(R.layout.layout_filter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterViewBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last identifier tried, so a break on a null lookup reports that view.
    missingId: {
      id = R.id.filter_name;
      TextView filterName = rootView.findViewById(id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.tick;
      ImageView tick = rootView.findViewById(id);
      if (tick == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new LayoutFilterViewBinding((RelativeLayout) rootView, filterName, tick);
    }
    // For example, if filter_name is absent, the first lookup breaks out, and the tick lookup
    // never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
