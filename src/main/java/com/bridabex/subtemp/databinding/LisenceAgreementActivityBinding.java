/*
 * Wraps an inflated license-agreement layout and exposes its action bar and PDF viewer as typed
 * fields. Callers either inflate the layout through inflate or wrap an existing view tree through
 * bind. Both paths end in bind, which looks up each required child and fails fast if any is
 * absent.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.bridabex.bohatemp.R;
import com.bridabex.subtemp.widget.ActionBar;

public final class LisenceAgreementActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBar actionBar;

  /**
   * This is the same object as the root view, because bind casts the root rather than looking up a
   * child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final PDFView pdfView;

  private LisenceAgreementActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBar actionBar, @NonNull LinearLayout container, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.container = container;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LisenceAgreementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LisenceAgreementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the parent's layout params still apply, and
    // attaching is done separately below. Parent must therefore be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(com.bridabex.subtemp.R.layout.lisence_agreement_activity, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LisenceAgreementActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id variable always holds the last lookup attempted, so a break reports exactly that
    // view. For example, a missing PDF viewer puts its resource name in the message.
    missingId: {
      id = R.id.actionBar;
      ActionBar actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }

      return new LisenceAgreementActivityBinding((LinearLayout) rootView, actionBar, container,
          pdfView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
