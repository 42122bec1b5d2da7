/*
 * Holds typed references to the views of the logo_action_bar layout. Inflation hands the new tree
 * to bind, which finds each required child by ID, throws on the first one missing, and keeps the
 * results in final fields for the life of the instance.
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

import com.bridabex.subtemp.R;

public final class LogoActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView StoreNbId;

  @NonNull
  public final ImageView logoImage;

  /**
   * This is the same object as rootView, because bind takes it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final LinearLayout storeLogo;

  @NonNull
  public final ImageView warningIcon;

  private LogoActionBarBinding(@NonNull LinearLayout rootView, @NonNull TextView StoreNbId,
      @NonNull ImageView logoImage, @NonNull LinearLayout storeLogo,
      @NonNull ImageView warningIcon) {
    this.rootView = rootView;
    this.StoreNbId = StoreNbId;
    this.logoImage = logoImage;
    this.storeLogo = storeLogo;
    this.warningIcon = warningIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the inflated view itself rather than the
    // parent; attaching is done below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.logo_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before the lookup. A null result breaks out with id still
    // naming that view, so a layout without logoImage gives an exception naming logoImage.
    missingId: {
      id = R.id.StoreNbId;
      TextView StoreNbId = rootView.findViewById(id);
      if (StoreNbId == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = rootView.findViewById(id);
      if (logoImage == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other type fails here with a
      // ClassCastException instead of the missing-view exception.
      LinearLayout storeLogo = (LinearLayout) rootView;

      id = R.id.warningIcon;
      ImageView warningIcon = rootView.findViewById(id);
      if (warningIcon == null) {
        break missingId;
      }

      return new LogoActionBarBinding((LinearLayout) rootView, StoreNbId, logoImage, storeLogo,
          warningIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
