/*
 * Binds the users search bar: the EditText the search is typed into and the ImageView that cancels
 * it, under a LinearLayout root. inflate builds the layout and passes its root to bind. bind finds
 * the two views by id in order and throws on the first one absent, so a returned binding never
 * holds null.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

/**
 * Typed views of R.layout.search_layout, the users search bar: the search text and its cancel
 * button.
 */
public final class SearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancelUserSearch;

  @NonNull
  public final EditText userSearchText;

  private SearchLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCancelUserSearch, @NonNull EditText userSearchText) {
    this.rootView = rootView;
    this.btnCancelUserSearch = btnCancelUserSearch;
    this.userSearchText = userSearchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the bar is neither attached nor given a parent's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_layout, parent, false);
    // addView attaches the bar only after inflation; a null parent here throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel_user_search;
      // findViewById searches the root and everything below it.
      ImageView btnCancelUserSearch = rootView.findViewById(id);
      if (btnCancelUserSearch == null) {
        break missingId;
      }

      id = R.id.user_search_text;
      EditText userSearchText = rootView.findViewById(id);
      if (userSearchText == null) {
        break missingId;
      }

      // The cast means a root of another type than LinearLayout throws ClassCastException.
      return new SearchLayoutBinding((LinearLayout) rootView, btnCancelUserSearch, userSearchText);
    }
    // The message carries the full resource name, such as
    // com.bridabex.subtemp:id/user_search_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
