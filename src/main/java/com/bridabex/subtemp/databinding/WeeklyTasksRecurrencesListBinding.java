/*
 * Holds typed references to the action bar and compose view of the weekly_tasks_recurrences_list
 * layout. Inflation always goes through bind. bind finds both children by ID and returns a binding
 * whose parentView is the root itself, or throws an exception naming the first ID it could not
 * find.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.utilities.sysaLor.FTComposeView;
import com.bridabex.subtemp.widget.ActionBar;

public final class WeeklyTasksRecurrencesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBar actionBar;

  @NonNull
  public final FTComposeView composeView;

  /**
   * Same LinearLayout as rootView, taken by a cast in bind rather than found by ID.
   */
  @NonNull
  public final LinearLayout parentView;

  private WeeklyTasksRecurrencesListBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBar actionBar, @NonNull FTComposeView composeView,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.composeView = composeView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeeklyTasksRecurrencesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeeklyTasksRecurrencesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView, and only
    // when requested.
    View root = inflater.inflate(R.layout.weekly_tasks_recurrences_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeeklyTasksRecurrencesListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.actionBar;
      ActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // If actionBar was found but this lookup fails, id already holds R.id.compose_view, so the
      // exception message names compose_view.
      id = R.id.compose_view;
      FTComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is reused as parentView. The cast throws ClassCastException if the inflated root
      // is not a LinearLayout.
      LinearLayout parentView = (LinearLayout) rootView;

      return new WeeklyTasksRecurrencesListBinding((LinearLayout) rootView, actionBar, composeView,
          parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
