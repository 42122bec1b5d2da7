/*
 * Binds the layout_switched_program_group views: a RelativeLayout root, an ImageView and two SIRow
 * children. bind resolves program_switch_btn from this module's R class and the other two ids from
 * a different R class. It checks each view in turn and throws NullPointerException with the first
 * missing id's resource name. Both inflate overloads inflate the layout and hand the root to bind.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.SIRow;

public final class LayoutSwitchedProgramGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView programSwitchBtn;

  @NonNull
  public final SIRow taskTitle;

  @NonNull
  public final SIRow workflowDescription;

  private LayoutSwitchedProgramGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView programSwitchBtn, @NonNull SIRow taskTitle,
      @NonNull SIRow workflowDescription) {
    this.rootView = rootView;
    this.programSwitchBtn = programSwitchBtn;
    this.taskTitle = taskTitle;
    this.workflowDescription = workflowDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchedProgramGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchedProgramGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout parameters only; attaching is done separately below so
    // it happens at most once, and attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.layout_switched_program_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchedProgramGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so a layout lacking this id and the later ones reports program_switch_btn.
      id = R.id.program_switch_btn;
      ImageView programSwitchBtn = rootView.findViewById(id);
      if (programSwitchBtn == null) {
        break missingId;
      }

      // These ids come from com.bridabex.bohatemp.R, not com.bridabex.subtemp.R. findViewById
      // matches only if the inflated layout carries the same integer values.
      id = com.bridabex.bohatemp.R.id.taskTitle;
      SIRow taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      id = com.bridabex.bohatemp.R.id.workflowDescription;
      SIRow workflowDescription = rootView.findViewById(id);
      if (workflowDescription == null) {
        break missingId;
      }

      // The cast happens only after all three lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new LayoutSwitchedProgramGroupBinding((RelativeLayout) rootView, programSwitchBtn,
          taskTitle, workflowDescription);
    }
    // getResourceName resolves id through this view's Resources, whichever R class the value came
    // from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
