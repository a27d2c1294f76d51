/*
 * Names the adapter for the images grid; the constructor only forwards to DownloadsAdapter, so
 * thumbnails, selection and clicks all come from there.
 */
package app.status.saver.adapter;

import android.content.Context;

import app.status.saver.adapters.DownloadsAdapter;
import app.status.saver.model.DownloadItem;

import java.util.ArrayList;

/**
 * The status images grid; all of its behaviour is DownloadsAdapter's.
 */
public class ImageAdapter extends DownloadsAdapter {

    /**
     * Only a name; it adds no callbacks of its own.
     */
    public interface ClickListener extends DownloadsAdapter.ItemClickListener {
    }

    public ImageAdapter(Context context, ArrayList<DownloadItem> items) {
        super(context, items);
    }
}
