/*
 * Feeds the theme grid. Position i shows drawable themeDrawableIds[i], loaded through Glide, under
 * a tinted background and a heart icon. When themeNames[i] equals the stored "selected_theme"
 * (default "Default"), the background takes primaryColors[i] and the filled heart; every other
 * tile gets a fixed grey tint and an empty heart. The three arrays are matched by index, and the
 * count comes from themeNames alone.
 */
package com.PelvaVex.forWhatsapp.themes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.statussaver.ayo.R;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    private Context context;
    private  int []themeDrawableIds;
    private  String []themeNames;
    private  ArrayList<String> primaryColors;
    private static final String TAG = ThemeAdapter.class.getSimpleName();
    /**
     * Loaded inside getView only when a new tile is inflated. The selection check relies on at
     * least one inflation having happened first.
     */
    private SharedPreferences prefs;
    /**
     * Holds the background of the tile currently being bound; it is overwritten on every getView
     * call.
     */
    Drawable selectedBackground;




    public ThemeAdapter(Context context, int[] themeDrawableIds, String[] themeNames, ArrayList<String > primaryColors) {
        this.context = context;
        this.themeDrawableIds = themeDrawableIds;
        this.themeNames = themeNames;
        this.primaryColors = primaryColors;
    }

    @Override
    public int getCount() {
        // themeDrawableIds and primaryColors need at least this many entries, or binding a tile
        // indexes past their end.
        return themeNames.length;
    }

    @Override
    public Object getItem(int position) {
        return themeNames[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

Log.d(TAG, "getView: "+position);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh holder is made on every call, but it is kept only when a view is inflated; a
        // recycled view brings back the holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.single_theme_layout, null);
            prefs=context.getSharedPreferences("mPrefs",Context.MODE_PRIVATE);
            viewHolder.colorView= convertView.findViewById(R.id.color);
            viewHolder.checkedView= convertView.findViewById(R.id.checked);
            viewHolder.themeView =  convertView.findViewById(R.id.theme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            // Loads the drawable resource id for this position into the tile image.
            Glide.with(context).load(themeDrawableIds[position]).into(viewHolder.themeView);



        selectedBackground=viewHolder.colorView.getBackground();

        // Example: with "Orange" stored, position 1 ("Orange") gets primaryColors.get(1) and the
        // heart, and the other nine tiles get the grey filter.
        if(prefs.getString("selected_theme","Default").equals(themeNames[position])){

            // SRC_IN repaints the drawable's visible pixels in the given color. Both branches set
            // a filter so a recycled tile never keeps the previous tile's tint.
            selectedBackground.setColorFilter(Color.parseColor(primaryColors.get(position)), PorterDuff.Mode.SRC_IN);
            viewHolder.checkedView.setBackgroundResource(R.drawable.heart);
            Log.d("heart", "getView: "+themeNames[position]
            );
        }
        else{

            viewHolder.checkedView.setBackgroundResource(R.drawable.heart_un);
            selectedBackground.setColorFilter(Color.parseColor("#8DF1F1F1"), PorterDuff.Mode.SRC_IN);


        }





        return convertView;
    }


    /**
     * Caches the three child views so recycled tiles skip findViewById.
     */
    private static class ViewHolder {
        ImageView themeView;
        ImageView checkedView;
        RelativeLayout colorView;
    }
}
