/*
 * Binds the time_interval_header layout, a LinearLayout root with two required TextViews,
 * enableTimeInterval and errorTimeInterval. inflate creates the view tree and passes its root to
 * bind. bind looks up both children in that order and throws NullPointerException naming the first
 * one not found.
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

public final class TimeIntervalHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView enableTimeInterval;

  @NonNull
  public final TextView errorTimeInterval;

  private TimeIntervalHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView enableTimeInterval, @NonNull TextView errorTimeInterval) {
    this.rootView = rootView;
    this.enableTimeInterval = enableTimeInterval;
    this.errorTimeInterval = errorTimeInterval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeIntervalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeIntervalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens in the next step, once, and a null
    // parent with attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.time_interval_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeIntervalHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.enableTimeInterval;
      TextView enableTimeInterval = rootView.findViewById(id);
      if (enableTimeInterval == null) {
        break missingId;
      }

      id = R.id.errorTimeInterval;
      TextView errorTimeInterval = rootView.findViewById(id);
      if (errorTimeInterval == null) {
        break missingId;
      }

      // The root is cast only once both children are found, so a root that is not a LinearLayout
      // fails with ClassCastException after the lookups, not before.
      return new TimeIntervalHeaderBinding((LinearLayout) rootView, enableTimeInterval,
          errorTimeInterval);
    }
    // For example, a layout with enableTimeInterval but no errorTimeInterval reaches here with id
    // set to R.id.errorTimeInterval.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
