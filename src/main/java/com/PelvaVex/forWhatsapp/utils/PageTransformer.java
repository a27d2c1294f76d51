/*
 * Scales and fades each page by its distance from the centre, capped at one page away.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink a little and fade as they move away from the centre.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position 0.4 gives scale 0.94 and alpha 0.8; beyond ±1 they hold at 0.85 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
