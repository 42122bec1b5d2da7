/*
 * Binds the add/edit user dialog layout to typed view references. inflate builds the view tree
 * from R.layout.dialog_add_edit_user and hands its root to bind, which looks up each of the
 * thirteen child views by id and passes them, with the root, to the private constructor. Callers
 * then read the public final fields. Nothing is looked up again, so the references stay tied to
 * the tree that was bound. A missing child view ends binding with an exception rather than
 * producing a partly filled object.
 */
package com.bridabex.subtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridabex.sysaLorUtils.widgets.FTEditText;
import com.bridabex.subtemp.R;

public final class DialogAddEditUserBinding implements ViewBinding {
  /**
   * Root of the dialog layout. bind casts whatever view it is given to LinearLayout, so a root of
   * any other class fails with ClassCastException before the constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddEditCancel;

  @NonNull
  public final Button btnAddEditSave;

  @NonNull
  public final FTEditText editTextAddEditEmployeeID;

  @NonNull
  public final FTEditText editTextAddEditFirstName;

  @NonNull
  public final FTEditText editTextAddEditLastName;

  @NonNull
  public final FTEditText editTextAddEditPin;

  @NonNull
  public final TextView pinHelpMessage;

  @NonNull
  public final TextView textRolePopup;

  @NonNull
  public final TextView txtAddUserEmployeeID;

  @NonNull
  public final TextView txtAddUserFirstName;

  @NonNull
  public final TextView txtAddUserLastName;

  @NonNull
  public final TextView txtAddUserPin;

  @NonNull
  public final TextView txtAddUserRole;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogAddEditUserBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddEditCancel, @NonNull Button btnAddEditSave,
      @NonNull FTEditText editTextAddEditEmployeeID, @NonNull FTEditText editTextAddEditFirstName,
      @NonNull FTEditText editTextAddEditLastName, @NonNull FTEditText editTextAddEditPin,
      @NonNull TextView pinHelpMessage, @NonNull TextView textRolePopup,
      @NonNull TextView txtAddUserEmployeeID, @NonNull TextView txtAddUserFirstName,
      @NonNull TextView txtAddUserLastName, @NonNull TextView txtAddUserPin,
      @NonNull TextView txtAddUserRole) {
    this.rootView = rootView;
    this.btnAddEditCancel = btnAddEditCancel;
    this.btnAddEditSave = btnAddEditSave;
    this.editTextAddEditEmployeeID = editTextAddEditEmployeeID;
    this.editTextAddEditFirstName = editTextAddEditFirstName;
    this.editTextAddEditLastName = editTextAddEditLastName;
    this.editTextAddEditPin = editTextAddEditPin;
    this.pinHelpMessage = pinHelpMessage;
    this.textRolePopup = textRolePopup;
    this.txtAddUserEmployeeID = txtAddUserEmployeeID;
    this.txtAddUserFirstName = txtAddUserFirstName;
    this.txtAddUserLastName = txtAddUserLastName;
    this.txtAddUserPin = txtAddUserPin;
    this.txtAddUserRole = txtAddUserRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step by passing false, so the inflater returns the inflated root itself,
    // which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.dialog_add_edit_user, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddEditUserBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup returns null and the block is left, id still
    // holds the identifier of the view that was not found.
    int id;
    // Any break jumps past the return to the error path below. The block ends normally only when
    // every lookup has found its view.
    missingId: {
      id = R.id.btnAddEditCancel;
      Button btnAddEditCancel = rootView.findViewById(id);
      if (btnAddEditCancel == null) {
        break missingId;
      }

      id = R.id.btnAddEditSave;
      Button btnAddEditSave = rootView.findViewById(id);
      if (btnAddEditSave == null) {
        break missingId;
      }

      id = R.id.editTextAddEditEmployeeID;
      FTEditText editTextAddEditEmployeeID = rootView.findViewById(id);
      if (editTextAddEditEmployeeID == null) {
        break missingId;
      }

      id = R.id.editTextAddEditFirstName;
      FTEditText editTextAddEditFirstName = rootView.findViewById(id);
      if (editTextAddEditFirstName == null) {
        break missingId;
      }

      id = R.id.editTextAddEditLastName;
      FTEditText editTextAddEditLastName = rootView.findViewById(id);
      if (editTextAddEditLastName == null) {
        break missingId;
      }

      id = R.id.editTextAddEditPin;
      FTEditText editTextAddEditPin = rootView.findViewById(id);
      if (editTextAddEditPin == null) {
        break missingId;
      }

      id = R.id.pinHelpMessage;
      TextView pinHelpMessage = rootView.findViewById(id);
      if (pinHelpMessage == null) {
        break missingId;
      }

      id = R.id.textRolePopup;
      TextView textRolePopup = rootView.findViewById(id);
      if (textRolePopup == null) {
        break missingId;
      }

      id = R.id.txtAddUserEmployeeID;
      TextView txtAddUserEmployeeID = rootView.findViewById(id);
      if (txtAddUserEmployeeID == null) {
        break missingId;
      }

      id = R.id.txtAddUserFirstName;
      TextView txtAddUserFirstName = rootView.findViewById(id);
      if (txtAddUserFirstName == null) {
        break missingId;
      }

      id = R.id.txtAddUserLastName;
      TextView txtAddUserLastName = rootView.findViewById(id);
      if (txtAddUserLastName == null) {
        break missingId;
      }

      id = R.id.txtAddUserPin;
      TextView txtAddUserPin = rootView.findViewById(id);
      if (txtAddUserPin == null) {
        break missingId;
      }

      id = R.id.txtAddUserRole;
      TextView txtAddUserRole = rootView.findViewById(id);
      if (txtAddUserRole == null) {
        break missingId;
      }

      // The same rootView object becomes the binding's root, cast to the LinearLayout type the
      // layout is expected to have.
      return new DialogAddEditUserBinding((LinearLayout) rootView, btnAddEditCancel, btnAddEditSave,
          editTextAddEditEmployeeID, editTextAddEditFirstName, editTextAddEditLastName,
          editTextAddEditPin, pinHelpMessage, textRolePopup, txtAddUserEmployeeID,
          txtAddUserFirstName, txtAddUserLastName, txtAddUserPin, txtAddUserRole);
    }
    // For example, if the layout has no btnAddEditSave, the second lookup breaks out with id equal
    // to R.id.btnAddEditSave. getResourceName turns that id into its package:type/name form for
    // the message. Only the first missing view in lookup order is reported, even if later ones are
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
