/*
 * Binds the layout_delete_edit_user views to typed fields: the root LinearLayout, also exposed as
 * bottomWrapper, and two required TextViews. Both inflate overloads end in bind, which looks up
 * the two children in order and throws NullPointerException naming the first absent id.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class LayoutDeleteEditUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, not a child; bind assigns the same cast object to rootView.
   */
  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final TextView deleteUserBtn;

  @NonNull
  public final TextView editUserBtn;

  private LayoutDeleteEditUserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomWrapper, @NonNull TextView deleteUserBtn,
      @NonNull TextView editUserBtn) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.deleteUserBtn = deleteUserBtn;
    this.editUserBtn = editUserBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeleteEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeleteEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, which uses parent only for layout
    // parameters; the view is added below when requested, and a null parent with attachToParent
    // true fails in addView.
    View root = inflater.inflate(R.layout.layout_delete_edit_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeleteEditUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken before any lookup, so a root that is not a LinearLayout raises ClassCastException
      // rather than the missing-view error.
      LinearLayout bottomWrapper = (LinearLayout) rootView;

      id = R.id.delete_user_btn;
      TextView deleteUserBtn = rootView.findViewById(id);
      if (deleteUserBtn == null) {
        break missingId;
      }

      id = R.id.edit_user_btn;
      TextView editUserBtn = rootView.findViewById(id);
      if (editUserBtn == null) {
        break missingId;
      }

      return new LayoutDeleteEditUserBinding((LinearLayout) rootView, bottomWrapper, deleteUserBtn,
          editUserBtn);
    }
    // If deleteUserBtn is absent the second lookup never runs, so only the first missing id is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
