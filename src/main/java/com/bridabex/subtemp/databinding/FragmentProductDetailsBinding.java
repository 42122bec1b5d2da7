/*
 * Gives the product details screen typed access to the views of R.layout.fragment_product_details:
 * the item name and image, the item detail rows, the containers header and the two recycler views.
 * inflate builds the layout and hands its root to bind, which looks up each view by id in a fixed
 * order and throws at the first one it cannot find. The binding is built only after every lookup
 * succeeded, so a returned binding never holds a null view.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.CircularImageView;
import com.bridabex.subtemp.widget.SIRow;

/**
 * Holds the typed views of R.layout.fragment_product_details.
 */
public final class FragmentProductDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as parentView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView containersHeader;

  @NonNull
  public final SIRow inventoryItemId;

  @NonNull
  public final CircularImageView itemImage;

  @NonNull
  public final TextView itemName;

  /**
   * This is the root view itself, not a separate child.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final SIRow showEnabled;

  @NonNull
  public final RecyclerView tasksRecyclerView;

  @NonNull
  public final SIRow unitItemCategory;

  @NonNull
  public final RecyclerView unitsRecyclerView;

  /**
   * Private, so instances come only from bind, after every view was found.
   */
  private FragmentProductDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView containersHeader, @NonNull SIRow inventoryItemId,
      @NonNull CircularImageView itemImage, @NonNull TextView itemName,
      @NonNull LinearLayout parentView, @NonNull SIRow showEnabled,
      @NonNull RecyclerView tasksRecyclerView, @NonNull SIRow unitItemCategory,
      @NonNull RecyclerView unitsRecyclerView) {
    this.rootView = rootView;
    this.containersHeader = containersHeader;
    this.inventoryItemId = inventoryItemId;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.parentView = parentView;
    this.showEnabled = showEnabled;
    this.tasksRecyclerView = tasksRecyclerView;
    this.unitItemCategory = unitItemCategory;
    this.unitsRecyclerView = unitsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent so its root gets the parent's layout parameters, but
    // it is not attached yet, so bind runs on the bare root. With attachToParent true, parent must
    // not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_product_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    // id always holds the last id looked up, so the code after the block can name the view that
    // was missing.
    missingId: {
      id = R.id.containersHeader;
      // ViewBindings.findChildViewById searches the root's descendants but not the root itself, so
      // a view is found only if it sits below the root.
      TextView containersHeader = ViewBindings.findChildViewById(rootView, id);
      if (containersHeader == null) {
        break missingId;
      }

      id = R.id.inventoryItemId;
      SIRow inventoryItemId = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemId == null) {
        break missingId;
      }

      id = R.id.itemImage;
      CircularImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // parentView is not looked up by id; it is the root cast to LinearLayout. A root of another
      // type throws ClassCastException here instead of a missing-view error.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.showEnabled;
      SIRow showEnabled = ViewBindings.findChildViewById(rootView, id);
      if (showEnabled == null) {
        break missingId;
      }

      id = R.id.tasksRecyclerView;
      RecyclerView tasksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tasksRecyclerView == null) {
        break missingId;
      }

      id = R.id.unitItemCategory;
      SIRow unitItemCategory = ViewBindings.findChildViewById(rootView, id);
      if (unitItemCategory == null) {
        break missingId;
      }

      id = R.id.unitsRecyclerView;
      RecyclerView unitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitsRecyclerView == null) {
        break missingId;
      }

      return new FragmentProductDetailsBinding((LinearLayout) rootView, containersHeader,
          inventoryItemId, itemImage, itemName, parentView, showEnabled, tasksRecyclerView,
          unitItemCategory, unitsRecyclerView);
    }
    // getResourceName gives the full resource name, for example com.bridabex.subtemp:id/itemName
    // when the item name view is absent. The message therefore names the exact view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
