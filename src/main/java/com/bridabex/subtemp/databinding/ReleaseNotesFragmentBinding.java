/*
 * Binds the release_notes_fragment layout, whose root LinearLayout is exposed both as the root and
 * as parentView, plus one required child LinearLayout, releaseNotesList. Inflation goes through
 * bind, which throws NullPointerException naming releaseNotesList if it is absent.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

public final class ReleaseNotesFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; no separate child is looked up for it.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final LinearLayout releaseNotesList;

  private ReleaseNotesFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentView, @NonNull LinearLayout releaseNotesList) {
    this.rootView = rootView;
    this.parentView = parentView;
    this.releaseNotesList = releaseNotesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReleaseNotesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReleaseNotesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater; parent only supplies
    // layout parameters, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.release_notes_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReleaseNotesFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // A root of any other type throws ClassCastException here, before the lookup.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.releaseNotesList;
      LinearLayout releaseNotesList = rootView.findViewById(id);
      if (releaseNotesList == null) {
        break missingId;
      }

      return new ReleaseNotesFragmentBinding((LinearLayout) rootView, parentView, releaseNotesList);
    }
    // The only id that can reach this point is R.id.releaseNotesList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
