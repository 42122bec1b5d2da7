/*
 * Gathers typed references to the manage_users layout: an action bar, the add-user button and its
 * container, a header, a scroll view, a search bar and the users list. Either inflate overload
 * builds the tree and passes it to bind, which checks every child in a fixed order and throws on
 * the first one absent. A returned instance therefore holds all of its views, and getRoot gives
 * the LinearLayout root.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class ManageUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * This holds a binding for the search bar, built from the found view, rather than the raw View.
   */
  @NonNull
  public final SearchLayoutBinding searchBar;

  @NonNull
  public final RecyclerView usersRecycler;

  private ManageUsersBinding(@NonNull LinearLayout rootView, @NonNull ActionBar actionBar,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. The view is inflated unattached and added
   * afterward, so that bind receives the layout root and not the parent.
   */
  @NonNull
  public static ManageUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.manage_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageUsersBinding bind(@NonNull View rootView) {
    int id;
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

      // The header and search bar IDs come from R classes other than the imported one.
      // findViewById matches them only if those ints equal the IDs in the inflated layout.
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
      // This runs only after the search bar view was found; any exception from
      // SearchLayoutBinding.bind passes straight out of this method.
      SearchLayoutBinding binding_searchBar = SearchLayoutBinding.bind(searchBar);

      id = R.id.usersRecycler;
      RecyclerView usersRecycler = rootView.findViewById(id);
      if (usersRecycler == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeded, so a different root
      // type fails here with a ClassCastException.
      return new ManageUsersBinding((LinearLayout) rootView, actionBar, addUserContainer,
          btnAddUser, header, scrollView, binding_searchBar, usersRecycler);
    }
    // This is reached only through a break, so id holds the first missing view's ID; a layout
    // lacking btn_add_user yields a message naming that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
