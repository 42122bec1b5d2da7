/*
 * Wraps the views of the list_alphabet layout (a search box with clear and cancel controls, an
 * expand/collapse toggle and an expandable list) in typed fields. Both inflate overloads end in
 * bind. bind looks up each child by ID once and passes them to the private constructor. A caller
 * therefore gets either a binding with every field filled, or an exception naming the first ID
 * that was not found. The fields are final and never reassigned afterwards.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridabex.subtemp.R;

public final class ListAlphabetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelSearch;

  @NonNull
  public final ImageView clearEditText;

  @NonNull
  public final LinearLayout expandCollapseAllContainer;

  @NonNull
  public final ToggleButton expandCollapseToggle;

  @NonNull
  public final ExpandableListView ingredientsList;

  @NonNull
  public final LinearLayout initialSearchId;

  @NonNull
  public final EditText inputSearch;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final LinearLayout searchView;

  /**
   * Private, so instances come only from bind, which has already checked that each looked-up view
   * is non-null.
   */
  private ListAlphabetBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelSearch,
      @NonNull ImageView clearEditText, @NonNull LinearLayout expandCollapseAllContainer,
      @NonNull ToggleButton expandCollapseToggle, @NonNull ExpandableListView ingredientsList,
      @NonNull LinearLayout initialSearchId, @NonNull EditText inputSearch,
      @NonNull LinearLayout parentView, @NonNull LinearLayout searchView) {
    this.rootView = rootView;
    this.cancelSearch = cancelSearch;
    this.clearEditText = clearEditText;
    this.expandCollapseAllContainer = expandCollapseAllContainer;
    this.expandCollapseToggle = expandCollapseToggle;
    this.ingredientsList = ingredientsList;
    this.initialSearchId = initialSearchId;
    this.inputSearch = inputSearch;
    this.parentView = parentView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAlphabetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAlphabetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are generated for it. Attaching is left to
    // the addView below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_alphabet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAlphabetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    // Each lookup sets id before searching, so after a break id still holds the ID that failed.
    // For example, if inputSearch is absent, id is R.id.inputSearch, and the six lookups before it
    // succeeded.
    missingId: {
      id = R.id.cancelSearch;
      TextView cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.clearEditText;
      ImageView clearEditText = ViewBindings.findChildViewById(rootView, id);
      if (clearEditText == null) {
        break missingId;
      }

      id = R.id.expandCollapseAllContainer;
      LinearLayout expandCollapseAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseAllContainer == null) {
        break missingId;
      }

      id = R.id.expandCollapseToggle;
      ToggleButton expandCollapseToggle = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseToggle == null) {
        break missingId;
      }

      id = R.id.ingredientsList;
      ExpandableListView ingredientsList = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsList == null) {
        break missingId;
      }

      id = R.id.initialSearchId;
      LinearLayout initialSearchId = ViewBindings.findChildViewById(rootView, id);
      if (initialSearchId == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      // No lookup here, because the root itself is the parent view. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.searchView;
      LinearLayout searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new ListAlphabetBinding((LinearLayout) rootView, cancelSearch, clearEditText,
          expandCollapseAllContainer, expandCollapseToggle, ingredientsList, initialSearchId,
          inputSearch, parentView, searchView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
