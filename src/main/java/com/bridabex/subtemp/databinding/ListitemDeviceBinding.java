/*
 * Wraps an inflated device list row in an object whose final fields give typed access to its child
 * views, so callers look them up once. The inflate methods inflate the row layout, add it to a
 * parent only on request, and hand the result to bind; bind can also be called directly on a view
 * inflated elsewhere. bind finds each required id in a fixed order and builds the holder only when
 * every view is present; otherwise it throws, naming the first id it could not find. The root view
 * is cast to RelativeLayout, so the layout's top element must be one.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.subtemp.R;

/**
 * View binding for the device list item layout.
 */
public final class ListitemDeviceBinding implements ViewBinding {
  /**
   * Same object as the parent field; bind fills both from the root view it is given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView btnInfo;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceAddresstitle;

  /**
   * Unlike the other labelled values, the device name is an EditText, so its text can be edited in
   * the row.
   */
  @NonNull
  public final EditText deviceName;

  @NonNull
  public final TextView deviceRssi;

  @NonNull
  public final TextView deviceRssititle;

  @NonNull
  public final LinearLayout deviceinfo;

  @NonNull
  public final ImageView imgConnectedCheck;

  @NonNull
  public final RelativeLayout layoutMacAddress;

  @NonNull
  public final FrameLayout layoutRightContent;

  @NonNull
  public final RelativeLayout layoutRssi;

  @NonNull
  public final TextView nametitle;

  /**
   * Not looked up by id; bind stores the root view itself here after casting it.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final View viewBottomSeparator;

  private ListitemDeviceBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnConnect,
      @NonNull TextView btnInfo, @NonNull TextView deviceAddress,
      @NonNull TextView deviceAddresstitle, @NonNull EditText deviceName,
      @NonNull TextView deviceRssi, @NonNull TextView deviceRssititle,
      @NonNull LinearLayout deviceinfo, @NonNull ImageView imgConnectedCheck,
      @NonNull RelativeLayout layoutMacAddress, @NonNull FrameLayout layoutRightContent,
      @NonNull RelativeLayout layoutRssi, @NonNull TextView nametitle,
      @NonNull RelativeLayout parent, @NonNull View viewBottomSeparator) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnInfo = btnInfo;
    this.deviceAddress = deviceAddress;
    this.deviceAddresstitle = deviceAddresstitle;
    this.deviceName = deviceName;
    this.deviceRssi = deviceRssi;
    this.deviceRssititle = deviceRssititle;
    this.deviceinfo = deviceinfo;
    this.imgConnectedCheck = imgConnectedCheck;
    this.layoutMacAddress = layoutMacAddress;
    this.layoutRightContent = layoutRightContent;
    this.layoutRssi = layoutRssi;
    this.nametitle = nametitle;
    this.parent = parent;
    this.viewBottomSeparator = viewBottomSeparator;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for the root
    // from, so layout_width and layout_height in the root's XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind always receives the row's
    // own root and not the parent. If attachToParent is true while parent is null, the addView
    // call throws a NullPointerException.
    View root = inflater.inflate(R.layout.listitem_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so after any break id holds exactly the view that
    // failed. For example, if btn_connect and btn_info are present but device_address is absent,
    // the break leaves id equal to R.id.device_address, and the later views are never searched.
    missingId: {
      id = R.id.btn_connect;
      TextView btnConnect = rootView.findViewById(id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_info;
      TextView btnInfo = rootView.findViewById(id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.device_address;
      TextView deviceAddress = rootView.findViewById(id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_addresstitle;
      TextView deviceAddresstitle = rootView.findViewById(id);
      if (deviceAddresstitle == null) {
        break missingId;
      }

      id = R.id.device_name;
      EditText deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_rssi;
      TextView deviceRssi = rootView.findViewById(id);
      if (deviceRssi == null) {
        break missingId;
      }

      id = R.id.device_rssititle;
      TextView deviceRssititle = rootView.findViewById(id);
      if (deviceRssititle == null) {
        break missingId;
      }

      id = R.id.deviceinfo;
      LinearLayout deviceinfo = rootView.findViewById(id);
      if (deviceinfo == null) {
        break missingId;
      }

      id = R.id.img_connected_check;
      ImageView imgConnectedCheck = rootView.findViewById(id);
      if (imgConnectedCheck == null) {
        break missingId;
      }

      id = R.id.layout_mac_address;
      RelativeLayout layoutMacAddress = rootView.findViewById(id);
      if (layoutMacAddress == null) {
        break missingId;
      }

      id = R.id.layout_right_content;
      FrameLayout layoutRightContent = rootView.findViewById(id);
      if (layoutRightContent == null) {
        break missingId;
      }

      id = com.bridabex.bohatemp.R.id.layout_rssi;
      RelativeLayout layoutRssi = rootView.findViewById(id);
      if (layoutRssi == null) {
        break missingId;
      }

      id = R.id.nametitle;
      TextView nametitle = rootView.findViewById(id);
      if (nametitle == null) {
        break missingId;
      }

      // No null check is needed because this is the root view itself. A root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view error.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.view_bottom_separator;
      View viewBottomSeparator = rootView.findViewById(id);
      if (viewBottomSeparator == null) {
        break missingId;
      }

      // The root is cast again here and stored as rootView, so getRoot and the parent field return
      // the same object.
      return new ListitemDeviceBinding((RelativeLayout) rootView, btnConnect, btnInfo, deviceAddress,
          deviceAddresstitle, deviceName, deviceRssi, deviceRssititle, deviceinfo,
          imgConnectedCheck, layoutMacAddress, layoutRightContent, layoutRssi, nametitle, parent,
          viewBottomSeparator);
    }
    // getResourceName turns the numeric id into its readable resource name (package, type and
    // entry) for the error message; an id not found in the resources makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
