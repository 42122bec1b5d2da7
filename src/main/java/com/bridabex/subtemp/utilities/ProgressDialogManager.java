package com.bridabex.subtemp.utilities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The one progress dialog of the app: a spinner with a message that the user can't dismiss.
 * Showing a new one replaces the one on screen. The calls may come from any thread; the dialog is
 * changed on the main thread.
 */
public class ProgressDialogManager {
    private static final String TAG = "ProgressDialogManager";

    private static ProgressDialogManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressDialogFragment dialogFragment;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Shows the dialog with the title (none when empty) and message in the given fragment manager.
     */
    public void show(final FragmentManager fragmentManager, final String title, final String message) {
        onMainThread(() -> {
            dismissShown();
            dialogFragment = ProgressDialogFragment.newInstance(title, message);
            fragmentManager.beginTransaction().add(dialogFragment, TAG).commitAllowingStateLoss();
        });
    }

    /**
     * Changes the message of the dialog on screen; nothing happens when none is shown.
     */
    public void updateMessage(final String message) {
        onMainThread(() -> {
            if (dialogFragment != null) {
                dialogFragment.setMessage(message);
            }
        });
    }

    public void hide() {
        onMainThread(this::dismissShown);
    }

    private void dismissShown() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    /**
     * The dialog itself, kept in a fragment so it stays through configuration changes.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        private static final String TITLE = "title";
        private static final String MESSAGE = "message";

        static ProgressDialogFragment newInstance(String title, String message) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString(TITLE, title);
            arguments.putString(MESSAGE, message);
            fragment.setArguments(arguments);
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ProgressDialogManager.getInstance().dialogFragment = this;
        }

        void setMessage(String message) {
            requireArguments().putString(MESSAGE, message);
            Dialog dialog = getDialog();
            if (dialog instanceof ProgressDialog) {
                ((ProgressDialog) dialog).setMessage(message);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(requireContext());
            String title = requireArguments().getString(TITLE);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(requireArguments().getString(MESSAGE));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
