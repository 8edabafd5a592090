package com.evvania.armchair.kmsapplication.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.activities.KMSActivity;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;

/**
 * Helpers that the list and the dialogs share.
 */
public class Utils {
    public static int getAppColor(Context context) {
        return ContextCompat.getColor(context, R.color.app_color);
    }

    /**
     * Focuses the view and shows the soft keyboard for whichever view inside it took the focus.
     */
    public static void openKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view.findFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The view is the window's current focus, so it is null when nothing has the focus.
     */
    public static void closeKeyboardFrom(Context context, View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void rateEntry(KMSEntry entry, int rating, KMSActivity activity, KMSEntriesController.OnRateEntryListener listener) {
        new KMSEntriesController(activity).rateEntry(entry, rating, listener);
    }
}
