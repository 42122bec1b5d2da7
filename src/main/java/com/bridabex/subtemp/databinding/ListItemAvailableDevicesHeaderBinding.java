package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

/**
 * The type List item available devices header binding.
 */
public final class ListItemAvailableDevicesHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtHeader;

  /**
   * Holds the inflated root and the header TextView found inside it.
   */
  private ListItemAvailableDevicesHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate list item available devices header binding.
   *
   * @param inflater the inflater
   * @return the list item available devices header binding
   */
  @NonNull
  public static ListItemAvailableDevicesHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from XML are not resolved into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate list item available devices header binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the list item available devices header binding
   */
  @NonNull
  public static ListItemAvailableDevicesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so parent only supplies layout params. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.list_item_available_devices_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind list item available devices header binding.
   *
   * @param rootView the root view
   * @return the list item available devices header binding
   */
  @NonNull
  public static ListItemAvailableDevicesHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.txt_header;
      TextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new ListItemAvailableDevicesHeaderBinding((FrameLayout) rootView, txtHeader);
    }
    // The numeric id is turned into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
