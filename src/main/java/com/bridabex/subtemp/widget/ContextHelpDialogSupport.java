/*
 * Shows a short context-help popup for a key at the bottom of the screen, with no dimming, and
 * closes it after a set number of seconds. callDialog skips the popup when help was last shown for
 * the same fragment class in the main frame, looks up the help record and asks the manager whether
 * to show it. It then bumps the record's display count in a Realm transaction, stores a copy and
 * its id in static application fields, and shows the fragment under the "context_help_dialog" tag.
 * onCreateView reads the "key" argument and fills the image and text, falling back to that static
 * copy, so those fields must be set before the view is built.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.database.manager.ContextHelpManager;
import com.bridabex.subtemp.localization.LocalizeHelper;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ContextHelp;
import com.bridabex.subtemp.utilities.ContextHelpUtility;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.Utilities;

import io.realm.Realm;

public class ContextHelpDialogSupport extends DialogFragment {
    private TextView text;
    private ImageView image;
    private Context context;
    /**
     * Set true in onCreate and false in onDismiss; callDialog returns null while a reused tagged
     * instance still has it true.
     */
    public boolean isShowing = false;
    private DialogFragment dialog;

    public ContextHelpDialogSupport() {

    }

    public static ContextHelpDialogSupport callDialog(final Context context, final FragmentManager manager, final String key) {
        // Skip if help was already shown for the fragment currently in the main frame
        Fragment fragment = manager.findFragmentById(R.id.main_frame);
        // With no fragment in the main frame this stays empty, so it is compared and stored as the
        // empty class name.
        String fragStr = "";
        if(fragment != null) {
            fragStr = fragment.getClass().toString();
        }
        // fragmentStr is static and shared, so one show per fragment class blocks later keys too
        // until it changes.
        if (ContextHelpUtility.fragmentStr != null && ContextHelpUtility.fragmentStr.equalsIgnoreCase(fragStr)) {
            return null;
        }
        final ContextHelp contextHelp = ContextHelpManager.contextHelpWithKey(key);
        if (contextHelp == null)
            return null;
        if (!ContextHelpManager.shouldShowDialog(context, contextHelp))
            return null;
        // The count is increased here, before the later isShowing check decides whether anything
        // is shown.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                contextHelp.setDisplayCount(contextHelp.getDisplayCount() + 1);
                SubWayApplication.contextHelp = RealmService.getInstance().copy(contextHelp);
                SubWayApplication.contextHelpId = contextHelp.getId();
            }
        });
        // Reuses the fragment already registered under the dialog tag, so two live popups are not
        // created.
        final ContextHelpDialogSupport dialog = getInstance(manager);
        if (dialog.isShowing)
            return null;
        // Launch the dialog
        Bundle bundle = new Bundle();
        bundle.putString("key", key);

        dialog.setArguments(bundle);
        // show can throw IllegalStateException once the activity has saved its state; the
        // exception is ignored, yet fragmentStr is still recorded and the dialog returned.
        try {
            dialog.show(manager, "context_help_dialog");
        } catch (IllegalStateException ignored) {

        }
        ContextHelpUtility.fragmentStr = fragStr;
        return dialog;
    }

    private void fillContextHelperDialog(Context context, String key) {
        ContextHelp contextHelp = ContextHelpManager.contextHelpWithKey(key);
        // Uses the copy stored in callDialog when the lookup finds no record.
        if (contextHelp == null)
            contextHelp = SubWayApplication.contextHelp;
        int displayId = SubWayApplication.contextHelpId;
        int imageID = ContextHelpUtility.getInstance().mediaImageFromContextHelp(contextHelp, displayId);
        // For example, key "map" gives the config key "ContextHelp_map".
        String localizedString = "ContextHelp_" + key;
        String text = LocalizeHelper.getInstance(context).localizedStringFromConfig(localizedString, contextHelp.getPrompt());
        setImageAndText(imageID, text);
    }

    /**
     * The tag must match the one passed to show in callDialog, or a new instance is made each
     * time.
     */
    public static ContextHelpDialogSupport getInstance(FragmentManager manager) {
        ContextHelpDialogSupport dialog =
                (ContextHelpDialogSupport) manager.findFragmentByTag("context_help_dialog");

        return (dialog == null ? new ContextHelpDialogSupport() : dialog);
    }

    private void setImage(int imageID) {
        // The views exist only after onCreateView, so earlier calls change nothing.
        if (image != null)
            image.setImageResource(imageID);
    }

    private void setImageAndText(int imageID, String text) {
        setImage(imageID);
        setText(text);
    }

    private void setText(String text) {
        if (this.text != null)
            this.text.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, which is why onDestroyView clears the
        // dismiss message.
        setRetainInstance(true);
        isShowing = true;
        dialog = this;
        int duration = UserDefaultsHelper.getInstance(context).contextHelpDisplaySeconds();
        // The Handler is tied to the creating thread's looper, and the delay is in milliseconds,
        // so 5 seconds becomes 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null)
                        dialog.dismissAllowingStateLoss();
                } catch (Exception ex) {
                }
            }
        }, duration * 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // The no-title feature must be requested before the dialog's content is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.context_help_dialog, container, false);

        final LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.parent);
        image = (ImageView) rootView.findViewById(R.id.image);
        text = (TextView) rootView.findViewById(R.id.text);

        Bundle extras = getArguments();

        final String key = extras.getString("key");
        fillContextHelperDialog(context, key);
        // Posting waits until the text has been measured, so getMeasuredWidth is not zero.
        text.post(new Runnable() {

            @Override
            public void run() {
                int[] screenDimentions = ContextHelpUtility.getInstance().getScreenDimentions(context);

                int width = screenDimentions[0];

                FrameLayout.LayoutParams params;

                int w = (int) Utilities.getUtilities().convertDpToPixel(70, context);
                // For example, 400 px of text plus 70 dp at density 2 (140 px) gives 540 px; on a
                // 500 px wide screen that becomes MATCH_PARENT.
                w = text.getMeasuredWidth() + w;
                if (w >= width)
                    w = FrameLayout.LayoutParams.MATCH_PARENT;

                int h = (int) Utilities.getUtilities().convertDpToPixel(60, context);
                params = new FrameLayout.LayoutParams(w, h);

                int left = (int) Utilities.getUtilities().convertDpToPixel(0, context);
                int right = (int) Utilities.getUtilities().convertDpToPixel(0, context);
                int top = 0;
                int bottom = (int) Utilities.getUtilities().convertDpToPixel(15, context);

                params.setMargins(left, top, right, bottom);

                parent.setLayoutParams(params);
            }

        });

        // Tapping anywhere on the popup runs the help action for this key and then closes it.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContextHelpUtility.getInstance().dialogAction(context, key);

                try {
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, the dialog's dismiss message would otherwise dismiss it when
        // the view is torn down on rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        super.onDismiss(paramDialogInterface);
        // Allows a later callDialog to reuse this tagged instance.
        isShowing = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null)
            return;

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.BOTTOM;
        // A dim amount of 0 with FLAG_DIM_BEHIND leaves the screen behind the popup undimmed.
        params.dimAmount = 0f;

        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);
    }

}
