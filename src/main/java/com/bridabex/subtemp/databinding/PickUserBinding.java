/*
 * Binds the pick_user layout, whose children match the user-management screen but whose root is a
 * CardView. Inflation always goes through bind, which looks up the action bar, add-user container
 * and button, header, scroll view, search bar and users list in that order. It stops at the first
 * absent view and reports it by resource name. The fields are final and set once in the private
 * constructor, so holders can reuse the views without further lookups.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class PickUserBinding implements ViewBinding {
  /**
   * The root is typed as CardView, and getRoot returns that type to callers.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final RelativeLayout addUserContainer;

  @NonNull
  public final Button btnAddUser;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SearchLayoutBinding searchBar;

  @NonNull
  public final RecyclerView usersRecycler;

  private PickUserBinding(@NonNull CardView rootView, @NonNull ActionBar actionBar,
      @NonNull RelativeLayout addUserContainer, @NonNull Button btnAddUser,
      @NonNull RelativeLayout header, @NonNull ScrollView scrollView,
      @NonNull SearchLayoutBinding searchBar, @NonNull RecyclerView usersRecycler) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.addUserContainer = addUserContainer;
    this.btnAddUser = btnAddUser;
    this.header = header;
    this.scrollView = scrollView;
    this.searchBar = searchBar;
    this.usersRecycler = usersRecycler;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PickUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false. This keeps the returned view as the
   * layout root, which bind needs, and parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static PickUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pick_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickUserBinding bind(@NonNull View rootView) {
    int id;
    // The label block collects every lookup so that all failures share the one exception path
    // below, with id left at the view that failed.
    missingId: {
      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.add_user_container;
      RelativeLayout addUserContainer = rootView.findViewById(id);
      if (addUserContainer == null) {
        break missingId;
      }

      id = R.id.btn_add_user;
      Button btnAddUser = rootView.findViewById(id);
      if (btnAddUser == null) {
        break missingId;
      }

      // The header and search bar lookups use IDs from other R classes. Each one succeeds only
      // where that int equals the ID in pick_user.
      id = com.bridabex.bohatemp.R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.sysalor.R.id.search_bar;
      View searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }
      // The found view is handed on to SearchLayoutBinding.bind, and any failure there propagates
      // unchanged.
      SearchLayoutBinding binding_searchBar = SearchLayoutBinding.bind(searchBar);

      id = R.id.usersRecycler;
      RecyclerView usersRecycler = rootView.findViewById(id);
      if (usersRecycler == null) {
        break missingId;
      }

      // The CardView cast is applied to the root only after all seven lookups have passed.
      return new PickUserBinding((CardView) rootView, actionBar, addUserContainer, btnAddUser,
          header, scrollView, binding_searchBar, usersRecycler);
    }
    // getResourceName turns the stored int into its resource name, so the message identifies the
    // missing view for whoever edits the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
