/*
 * Handles taps on the theme grid. Tapping the stored theme only shows a toast. Any other tap shows
 * the progress overlay and posts a ThemeApplyRunnable to the activity's handler, which runs after
 * 3000 ms.
 */
package com.PelvaVex.forWhatsapp.themes;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ThemeClickListener implements AdapterView.OnItemClickListener {

    final ThemesActivity activity;

    ThemeClickListener(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        activity.selectedPosition =position;

        if(activity.prefs.getString("selected_theme","Default").equals(activity.themeNames[activity.selectedPosition]))
            Toast.makeText(activity, "Already selected", Toast.LENGTH_SHORT).show();
        else {
            activity.progressLayout.setVisibility(View.VISIBLE);


            // The position is copied into the runnable, so a later tap that overwrites
            // selectedPosition does not change the pending choice.
            activity.handler.postDelayed(new ThemeApplyRunnable(this,activity.selectedPosition),3000);
        }


    }
}
