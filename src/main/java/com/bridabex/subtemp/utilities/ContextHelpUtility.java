package com.bridabex.subtemp.utilities;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.ContextHelpManager;
import com.bridabex.subtemp.realm.pojos.ContextHelp;
import com.bridabex.subtemp.widget.WebViewer;

public class ContextHelpUtility {
    private static ContextHelpUtility instance;

    public static String fragmentStr;

    public final int CONTEXT_HELP_SEVERAL_TIMES_LIMIT = 3;

    /**
     * Each constant's value equals its declaration position: 0 for Never through 3 for Always.
     */
    public enum ContextHelpFrequency {
        Never(0),
        Once(1),
        Several(2),
        Always(3);

        private int value;

        private ContextHelpFrequency(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Created on the first call and kept in the static field afterwards.
     */
    public static ContextHelpUtility getInstance (){
        if (ContextHelpUtility.instance == null) {
            ContextHelpUtility.instance = new ContextHelpUtility();
        }
        return ContextHelpUtility.instance;
    }

    /**
     * The icon of a help prompt: a link icon when tapping it opens a page, an information icon
     * otherwise.
     */
    public int mediaImageFromContextHelp(ContextHelp contextHelp, int displayId) {
        if (contextHelp != null && Utilities.getUtilities().stringIsNotNullOrEmpty(contextHelp.getLink())) {
            return R.drawable.context_help_link;
        }
        return R.drawable.context_help_info;
    }

    /**
     * The screen's width and height in pixels.
     */
    public int[] getScreenDimentions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A tap on the help of the key opens its link, when it has one, in the web viewer.
     */
    public void dialogAction(Context context, String key) {
        ContextHelp contextHelp = ContextHelpManager.contextHelpWithKey(key);
        if (contextHelp == null || !Utilities.getUtilities().stringIsNotNullOrEmpty(contextHelp.getLink())) {
            return;
        }
        Intent intent = new Intent(context, WebViewer.class);
        intent.putExtra("url", contextHelp.getLink());
        context.startActivity(intent);
    }

}
