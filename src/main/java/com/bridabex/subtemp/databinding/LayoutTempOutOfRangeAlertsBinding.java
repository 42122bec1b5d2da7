/*
 * Wraps the alert-settings layout's root LinearLayout and its ten required descendant views in
 * typed final fields, so callers reach each view without further lookups. inflate builds the view
 * tree from the layout resource, may add it to a parent, and then passes it to bind. bind looks up
 * each required ID in a fixed order and builds the binding only when every view is found.
 * Otherwise it throws and names the first ID that is missing.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.MySwitch;

public final class LayoutTempOutOfRangeAlertsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout durationRow;

  @NonNull
  public final View durationRowLine;

  @NonNull
  public final RelativeLayout temperatureRow;

  @NonNull
  public final View temperatureRowLine;

  @NonNull
  public final MySwitch toggleBtn;

  @NonNull
  public final TextView txtDurationLabel;

  @NonNull
  public final TextView txtParameterDescription;

  @NonNull
  public final TextView txtTemperatureLabel;

  @NonNull
  public final TextView txtValueDuration;

  @NonNull
  public final TextView txtValueTemperature;

  private LayoutTempOutOfRangeAlertsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout durationRow, @NonNull View durationRowLine,
      @NonNull RelativeLayout temperatureRow, @NonNull View temperatureRowLine,
      @NonNull MySwitch toggleBtn, @NonNull TextView txtDurationLabel,
      @NonNull TextView txtParameterDescription, @NonNull TextView txtTemperatureLabel,
      @NonNull TextView txtValueDuration, @NonNull TextView txtValueTemperature) {
    this.rootView = rootView;
    this.durationRow = durationRow;
    this.durationRowLine = durationRowLine;
    this.temperatureRow = temperatureRow;
    this.temperatureRowLine = temperatureRowLine;
    this.toggleBtn = toggleBtn;
    this.txtDurationLabel = txtDurationLabel;
    this.txtParameterDescription = txtParameterDescription;
    this.txtTemperatureLabel = txtTemperatureLabel;
    this.txtValueDuration = txtValueDuration;
    this.txtValueTemperature = txtValueTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTempOutOfRangeAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTempOutOfRangeAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand afterwards, so root stays
    // the layout's own top view and is never the parent. A non-null parent is still used to build
    // the root's layout params. When attachToParent is true, parent must be non-null or addView
    // fails with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_temp_out_of_range_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTempOutOfRangeAlertsBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // Each lookup breaks out of this labelled block on null, and success returns from inside it,
    // so code after the block runs only when a view is missing.
    missingId: {
      id = R.id.duration_row;
      // The cast throws ClassCastException if the view with this ID is not a RelativeLayout, so a
      // wrong view type is not reported as a missing view.
      RelativeLayout durationRow = (RelativeLayout) rootView.findViewById(id);
      if (durationRow == null) {
        break missingId;
      }

      id = R.id.duration_row_line;
      View durationRowLine = rootView.findViewById(id);
      if (durationRowLine == null) {
        break missingId;
      }

      id = R.id.temperature_row;
      RelativeLayout temperatureRow = (RelativeLayout) rootView.findViewById(id);
      if (temperatureRow == null) {
        break missingId;
      }

      id = R.id.temperature_row_line;
      View temperatureRowLine = rootView.findViewById(id);
      if (temperatureRowLine == null) {
        break missingId;
      }

      id = R.id.toggle_btn;
      MySwitch toggleBtn = (MySwitch) rootView.findViewById(id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.txt_duration_label;
      TextView txtDurationLabel = (TextView) rootView.findViewById(id);
      if (txtDurationLabel == null) {
        break missingId;
      }

      id = R.id.txt_parameter_description;
      TextView txtParameterDescription = (TextView) rootView.findViewById(id);
      if (txtParameterDescription == null) {
        break missingId;
      }

      id = R.id.txt_temperature_label;
      TextView txtTemperatureLabel = (TextView) rootView.findViewById(id);
      if (txtTemperatureLabel == null) {
        break missingId;
      }

      id = R.id.txt_value_duration;
      TextView txtValueDuration = (TextView) rootView.findViewById(id);
      if (txtValueDuration == null) {
        break missingId;
      }

      id = R.id.txt_value_temperature;
      TextView txtValueTemperature = (TextView) rootView.findViewById(id);
      if (txtValueTemperature == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout requires the layout's top element to be a LinearLayout,
      // even when every descendant was found.
      return new LayoutTempOutOfRangeAlertsBinding((LinearLayout) rootView, durationRow,
          durationRowLine, temperatureRow, temperatureRowLine, toggleBtn, txtDurationLabel,
          txtParameterDescription, txtTemperatureLabel, txtValueDuration, txtValueTemperature);
    }
    // For example, if toggle_btn is absent, id still equals R.id.toggle_btn, and the exception
    // message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
