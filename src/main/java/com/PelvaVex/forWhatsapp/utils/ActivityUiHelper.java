/*
 * Flips the view with id toolbar in the given main activity between VISIBLE and GONE.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.view.View;

import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.statussaver.ayo.R;

public final class ActivityUiHelper {

    private ActivityUiHelper() {
    }

    /**
     * Hides the main toolbar when shown and shows it when hidden; a selection mode calls this when
     * it starts and when it ends.
     */
    public static void toggleToolbar(appsvilast_startMainActivity activity) {
        View toolbar = activity.findViewById(R.id.toolbar);
        // An INVISIBLE toolbar counts as not shown and becomes VISIBLE.
        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
