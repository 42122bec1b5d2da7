/*
 * Binds the zy_action_bar layout, which has a RelativeLayout root holding three LinearLayout
 * groups. bind finds the groups by ID, uses the root itself as the parent field, and throws with
 * the resource name of the first group it cannot find.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class ZyActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout leftItems;

  @NonNull
  public final LinearLayout middleItems;

  /**
   * This is the root view itself, unrelated to the parent argument of inflate, which is the
   * container the root is added to.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final LinearLayout rightItems;

  private ZyActionBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout leftItems,
      @NonNull LinearLayout middleItems, @NonNull RelativeLayout parent,
      @NonNull LinearLayout rightItems) {
    this.rootView = rootView;
    this.leftItems = leftItems;
    this.middleItems = middleItems;
    this.parent = parent;
    this.rightItems = rightItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the root as the returned view for bind. When attachToParent is
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.zy_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Each group's ID is stored in id before its lookup, so the exception after the block names
    // the first group that was missing.
    missingId: {
      id = R.id.leftItems;
      LinearLayout leftItems = rootView.findViewById(id);
      if (leftItems == null) {
        break missingId;
      }

      id = R.id.middleItems;
      LinearLayout middleItems = rootView.findViewById(id);
      if (middleItems == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other root type throws a ClassCastException here,
      // before rightItems is checked.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.rightItems;
      LinearLayout rightItems = rootView.findViewById(id);
      if (rightItems == null) {
        break missingId;
      }

      return new ZyActionBarBinding((RelativeLayout) rootView, leftItems, middleItems, parent,
          rightItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
