package com.bridabex.subtemp.main;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.widget.ActionBar;

/**
 * The base of the screens shown in MainActivity's frame: each puts the app's ActionBar on top of
 * its own layout, and the logo leads back to the home screen.
 */
public class BaseFragment extends Fragment {

    protected ActionBar actionBar;

    /**
     * Builds the action bar and puts it first in parentView. Screens add their buttons after
     * calling this.
     */
    public void initActionBar(Context context, LinearLayout parentView) {
        actionBar = new ActionBar(context);
        actionBar.setLogoAction(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).goToHomePage();
            }
        });
        if (parentView != null) {
            parentView.addView(actionBar, 0);
        }
    }

    /** The left button reads "Back" and goes back as the device's back key does. */
    public void showBackButton() {
        actionBar.setLeftButton(getString(R.string.back_), v -> {
            if (isContextValid()) {
                requireActivity().onBackPressed();
            }
        });
    }

    /** Shows the menu button, which opens MainActivity's left menu, with its count. */
    public void showMenuButton() {
        actionBar.showMenuButton(v -> {
            if (isContextValid()) {
                ((MainActivity) getActivity()).toggle();
            }
        });
        updateBadgeCount();
    }

    /** Shows on the menu button how many entries of the left menu need attention. */
    public void updateBadgeCount() {
        if (actionBar != null && getActivity() instanceof MainActivity) {
            actionBar.setMenuBadgeCount(((MainActivity) getActivity()).getBadgeCount());
        }
    }

    /** True while the fragment is added to an activity that is not finishing. */
    public boolean isContextValid() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }
}
