/*
 * Builds in code the view tree that a view binding would otherwise inflate: a full-size
 * FrameLayout around a full-size ComposeView. A screen sets its Compose content on composeView and
 * hands getRoot to the container that shows it.
 */
package com.bridabex.sysaLorUtils.compose.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a screen drawn with Compose: a frame holding one compose view.
 */
public final class ComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposeBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps the MATCH_PARENT params set below until some container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both views are created with the inflater's context.
    FrameLayout root = new FrameLayout(inflater.getContext());
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    ComposeView composeView = new ComposeView(inflater.getContext());
    root.addView(composeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // The root is added only when both conditions hold; attachToParent with a null parent still
    // returns a detached root.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ComposeBinding(root, composeView);
  }
}
