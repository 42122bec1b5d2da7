/*
 * Binds one keypad key's layout, a RelativeLayout holding a label, a delete icon and a circle
 * view, to typed references. inflate builds the item from the layout and hands its root to bind.
 * bind looks up three children by id and uses the root itself as the key button, then builds the
 * binding or throws for the first missing child.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.bohatemp.R;

/**
 * Child view ids in this class come from the imported com.bridabex.bohatemp.R, while the layout is
 * taken from com.bridabex.subtemp.R.
 */
public final class KeypadListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonTextKeyPad;

  @NonNull
  public final ImageView delKeypadButton;

  @NonNull
  public final RelativeLayout keyPadButton;

  @NonNull
  public final View strokeCircle;

  /**
   * rootView and keyPadButton receive the same object from bind, so either field reaches the key's
   * outer layout.
   */
  private KeypadListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView buttonTextKeyPad, @NonNull ImageView delKeypadButton,
      @NonNull RelativeLayout keyPadButton, @NonNull View strokeCircle) {
    this.rootView = rootView;
    this.buttonTextKeyPad = buttonTextKeyPad;
    this.delKeypadButton = delKeypadButton;
    this.keyPadButton = keyPadButton;
    this.strokeCircle = strokeCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeypadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeypadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The subtemp R class is written out in full because the short name R here refers to the
    // bohatemp class. false makes the inflater return the item root for bind, and attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(com.bridabex.subtemp.R.layout.keypad_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeypadListItemBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null leaves the block with id naming that view.
    missingId: {
      id = R.id.buttonTextKeyPad;
      TextView buttonTextKeyPad = rootView.findViewById(id);
      if (buttonTextKeyPad == null) {
        break missingId;
      }

      id = R.id.delKeypadButton;
      ImageView delKeypadButton = rootView.findViewById(id);
      if (delKeypadButton == null) {
        break missingId;
      }

      // The root layout itself is the keypad button
      RelativeLayout keyPadButton = (RelativeLayout) rootView;

      // strokeCircle is declared as plain View, so any view class with this id passes the check.
      id = R.id.strokeCircle;
      View strokeCircle = rootView.findViewById(id);
      if (strokeCircle == null) {
        break missingId;
      }

      return new KeypadListItemBinding((RelativeLayout) rootView, buttonTextKeyPad, delKeypadButton,
          keyPadButton, strokeCircle);
    }
    // For example, with no delKeypadButton in the tree, id is that resource at the break, and its
    // name goes into the message. The root cast for keyPadButton has no such check and throws
    // ClassCastException on a non-RelativeLayout root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
