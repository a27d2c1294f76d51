/*
 * Names the adapter for the videos grid; the constructor forwards to DownloadsAdapter, which also
 * draws the play mark for .mp4 paths.
 */
package app.status.saver.adapter;

import android.content.Context;

import app.status.saver.adapters.DownloadsAdapter;
import app.status.saver.model.DownloadItem;

import java.util.ArrayList;

/**
 * The status videos grid; all of its behaviour is DownloadsAdapter's.
 */
public class VideoAdapter extends DownloadsAdapter {

    /**
     * Only a name; it declares nothing beyond ItemClickListener's two callbacks.
     */
    public interface ClickListener extends DownloadsAdapter.ItemClickListener {
    }

    public VideoAdapter(Context context, ArrayList<DownloadItem> items) {
        super(context, items);
    }
}
