package com.bridabex.subtemp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.realm.pojos.Temperature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers shared by the screens and the configuration loader.
 */
public class Utilities {

    private static Utilities utilities;

    public static synchronized Utilities getUtilities() {
        if (utilities == null) {
            utilities = new Utilities();
        }
        return utilities;
    }

    /**
     * Stops with an AssertionError carrying the message when the condition does not hold.
     */
    public static void Assert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissKeyboard(Activity activity, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The number with exactly fractionDigits decimals in the locale's style, such as "36,5" for
     * 36.46 with one digit in French. Half-way values round up.
     */
    public static String localeDecimalFormatter(double value, int fractionDigits, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Fahrenheit degrees to Celsius degrees.
     */
    public static float toCelsius(float fahrenheit) {
        return Temperature.Companion.toCelsius(fahrenheit);
    }

    public float convertDpToPixel(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * A new random id, such as "1B4E28BA-2FA1-11D2-883F-0016D3CCA427".
     */
    public String generateUniqueIdString() {
        return UUID.randomUUID().toString().toUpperCase(Locale.US);
    }

    /**
     * The app's name, as the server messages call it.
     */
    public String getInventoryName(Context context) {
        return context.getString(R.string.app_name);
    }

    private PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The build number as text; "0" when it can't be read.
     */
    public String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "0";
        }
        long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return String.valueOf(code);
    }

    /**
     * The version name, such as "2.4.1"; empty when it can't be read.
     */
    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The elements of the first list that are also in the second, in the first list's order.
     */
    public <T> List<T> listsIntersection(List<T> first, List<T> second) {
        List<T> result = new ArrayList<>();
        for (T item : first) {
            if (second.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A stream of the content at the uri; null when it can't be opened.
     */
    public InputStream openInputStreamFromUri(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            ZYLog.error("Unable to open " + uri, e);
            return null;
        }
    }

    public void removeFiles(String[] paths) {
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    public boolean stringIsNotNullOrEmpty(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * What follows the prefix when the string starts with it, such as "A,B" for "X:A,B" and "X:";
     * null when it does not start with the prefix.
     */
    public String substringAfterPrefix(String string, String prefix) {
        return string != null && string.startsWith(prefix) ? string.substring(prefix.length()) : null;
    }
}
