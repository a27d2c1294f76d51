/*
 * Builds a title-less dialog around a bare ProgressBar once, in the constructor; show and dismiss
 * reuse that same dialog.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner dialog that cannot be cancelled by the user.
 */
public class LoadingHelper {

    private Dialog dialog;

    public LoadingHelper(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it, so only dismiss does.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
