/*
 * Pager adapter that creates an ImageView for each path when the pager needs that page and removes
 * it when the page is dropped. instantiateItem returns the view itself as the page's key, which is
 * why isViewFromObject compares by identity.
 */
package media.status.slider.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-size image per page.
 */
public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imagePaths;

    public ImageSliderAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole image scaled to the page, keeping its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the file into the view asynchronously.
        Glide.with(context).load(imagePaths.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
