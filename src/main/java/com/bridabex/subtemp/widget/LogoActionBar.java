/*
 * Header bar that inflates the logo_action_bar layout and exposes its logo, store-number label and
 * warning icon. Every constructor inflates and adds that layout, then fills the store number from
 * EntityManager's current store. The number appears only when its display text is non-empty. It is
 * red when the store number is "99999" and white otherwise. The warning icon is shown when the
 * alternate-config flag is true. setStoreNumber only ever makes views visible, so the hide methods
 * are the way to hide them again.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.EntityManager;

public class LogoActionBar extends LinearLayout {
	public ImageView logo;
	public TextView storeNumber;
	public LinearLayout logoLayout;
	public ImageView warningIcon;

	public LogoActionBar(Context context) {
		super(context);
		addView(buildView(context));
	}

	public LogoActionBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		addView(buildView(context));
	}

	public LogoActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addView(buildView(context));
	}

	public LogoActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		addView(buildView(context));
	}

	private View buildView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the layout's root layout attributes are not applied; addView then
		// gives it default LinearLayout parameters.
		View view = inflater.inflate(R.layout.logo_action_bar, null);
		this.logo = view.findViewById(R.id.logoImage);
		this.logoLayout = view.findViewById(R.id.storeLogo);
		this.warningIcon = view.findViewById(R.id.warningIcon);
		this.storeNumber = view.findViewById(R.id.StoreNbId);
		// The view fields must be assigned before this call, because it writes to storeNumber.
		setStoreNumber(context);
		return view;
	}

	public void hideStoreNumber() {
		this.storeNumber.setVisibility(GONE);
	}

	public void hideWarningIcon() {
		this.warningIcon.setVisibility(GONE);
	}

	public void setLogoAction(View.OnClickListener onClickListener) {
		this.logoLayout.setOnClickListener(onClickListener);
	}

	public void setStoreNumber(final Context context) {
		final Store store = EntityManager.currentStore();
		// A null store yields "", so the equals check cannot throw and the flag is false.
		final String number = store != null ? store.getNumber() : "";
		setStoreNumber(EntityManager.currentStoreNumberForDisplay(context), number.equals("99999"), EntityManager.altConfigUsedForStore(store));
	}

	public void setStoreNumber(final String currentStoreNumber, final boolean isNational, final boolean isAltConfigUsed) {
		// Empty or null text leaves the views unchanged, keeping any earlier text and visibility.
		// For example, ("123", false, false) shows white "123" and does not touch the warning
		// icon.
		if (!TextUtils.isEmpty(currentStoreNumber)) {
			this.storeNumber.setTextColor(isNational ? Color.RED : Color.WHITE);
			this.storeNumber.setText(currentStoreNumber);
			showStoreNumber();
			// A false flag does not hide an icon that is already visible.
			if (isAltConfigUsed) {
				showWarningIcon();
			}
		}

	}

	public void showStoreNumber() {
		this.storeNumber.setVisibility(VISIBLE);
	}

	public void showWarningIcon() {
		this.warningIcon.setVisibility(VISIBLE);
	}
}
