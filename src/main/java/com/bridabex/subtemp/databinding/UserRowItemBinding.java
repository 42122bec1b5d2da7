/*
 * Maps the user_row_item layout to typed fields: three image views, a separator, the user name
 * text and the root container. bind checks the children one by one, in the order the fields are
 * listed, and raises a NullPointerException naming the first view it cannot find. Both inflate
 * overloads route through bind, so every instance returned has all of its fields set.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.bohatemp.R;

public final class UserRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMarkCurrentUser;

  @NonNull
  public final ImageView deleteUserImage;

  @NonNull
  public final ImageView editUserImage;

  @NonNull
  public final View separator;

  /**
   * This refers to the root itself, not to a separate child view.
   */
  @NonNull
  public final LinearLayout userContainer;

  @NonNull
  public final TextView userName;

  private UserRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkMarkCurrentUser, @NonNull ImageView deleteUserImage,
      @NonNull ImageView editUserImage, @NonNull View separator,
      @NonNull LinearLayout userContainer, @NonNull TextView userName) {
    this.rootView = rootView;
    this.checkMarkCurrentUser = checkMarkCurrentUser;
    this.deleteUserImage = deleteUserImage;
    this.editUserImage = editUserImage;
    this.separator = separator;
    this.userContainer = userContainer;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and separator ID are qualified with com.bridabex.subtemp.R, while the other IDs
    // use the imported R. Each int must match the ID in the inflated layout.
    View root = inflater.inflate(com.bridabex.subtemp.R.layout.user_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserRowItemBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it names the view that was missing,
    // for example editUserImage if only that view is absent.
    int id;
    missingId: {
      id = R.id.checkMarkCurrentUser;
      ImageView checkMarkCurrentUser = rootView.findViewById(id);
      if (checkMarkCurrentUser == null) {
        break missingId;
      }

      id = R.id.deleteUserImage;
      ImageView deleteUserImage = rootView.findViewById(id);
      if (deleteUserImage == null) {
        break missingId;
      }

      id = R.id.editUserImage;
      ImageView editUserImage = rootView.findViewById(id);
      if (editUserImage == null) {
        break missingId;
      }

      // Unlike the neighbouring IDs, this one is qualified with the other R class; the lookup
      // finds the separator only if this int matches the layout.
      id = com.bridabex.subtemp.R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast here, partway through the checks. A root that is not a LinearLayout
      // throws a ClassCastException before the userName lookup runs.
      LinearLayout userContainer = (LinearLayout) rootView;

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, which yields the same object as
      // userContainer.
      return new UserRowItemBinding((LinearLayout) rootView, checkMarkCurrentUser, deleteUserImage,
          editUserImage, separator, userContainer, userName);
    }
    // The resource name of the missing view's ID becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
