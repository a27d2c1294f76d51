/*
 * Shows the files of one fixed folder on external storage as a three-column grid, newest first,
 * and opens a tapped file in a video or image viewer activity. A long press starts a contextual
 * action mode in which taps toggle selection, and the selected files can be shared or, after
 * confirmation, deleted. onCreateView sets up the views, the SharedPreferences, the interstitial
 * and the native ad, and each onResume ends any open selection and calls loadFiles, which rebuilds
 * the item list and a new adapter from disk. Adapter positions index directly into items, and a
 * click counter kept in SharedPreferences decides when the interstitial is shown instead of
 * opening the file.
 */
package app.downloads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import app.status.saver.adapters.DownloadsAdapter;
import app.status.saver.model.DownloadItem;

import com.PelvaVex.forWhatsapp.ui.VideoThumbNail;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.ActivityUiHelper;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.ui.appsvilast_ActivityImageStandalone;
import com.PelvaVex.forWhatsapp.utils.LoadingHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.statussaver.ayo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DownloadedImagesFragment extends Fragment {

    /**
    *
    *
    *
    *
    * initialization of variables
    *
    *
     *
     * */
    private String logTag = "exampleStudio";
    private RecyclerView recyclerView;
    View rootView;
    /**
     * Parallel to the adapter's positions, so selected positions from the adapter are used as
     * indexes here; loadFiles replaces this list with a new one on every reload.
     */
    private ArrayList<DownloadItem> items = new ArrayList<>();
    /**
     * Non-null only while selection mode is open; startSelection sets it and onDestroyActionMode
     * clears it.
     */
    private ActionMode actionMode;
    private SelectionCallback selectionCallback;
    private DownloadsAdapter adapter;
    /**
     * First visible grid position saved in onPause and scrolled back to on resume; it is 0 until
     * the first pause.
     */
    private int scrollPosition;
    /**
     * Absolute paths in newest-first order, rebuilt by loadFiles and then turned one for one into
     * items.
     */
    private ArrayList<String> fileNames;
    private File[] files;
    /**
     * Native ad currently on screen, destroyed when a newer one arrives and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    LinearLayout emptyView;
    LoadingHelper progressHelper;

    /**
     * admob variables
     * */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    /**
     * Copy of the "counter" preference, read again from prefs on each click rather than trusted
     * from memory.
     */
    private int adCounter = 0;

    /**
     * Drives the multi-selection mode; creating and destroying the mode each toggle the activity
     * toolbar, so the two calls pair up, and both casts need the host activity to be
     * appsvilast_startMainActivity.
     */
    private class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed when invalidate() is
            // called.
            return false;
        }
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            ActivityUiHelper.toggleToolbar(((appsvilast_startMainActivity) getActivity()));
            actionMode.getMenuInflater().inflate(R.menu.toolbar_menu_downloaded, menu);
            return true;
        }
        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.toolbar_delete:
                    // The mode is not finished here: confirmDelete finishes it only after
                    // deleting, so answering NO keeps the selection.
                    confirmDelete(actionMode);
                    return true;
                case R.id.toolbar_share:
                    shareSelected();
                    // Finishing the mode runs onDestroyActionMode, which clears the selection once
                    // the share is sent.
                    actionMode.finish();
                    return true;
                case R.id.toolbar_cancel:
                    actionMode.finish();
                    return true;
                default:
                    return false;
            }
        }
        /**
         * Walks the selected positions from last to first and maps each to its file path, so with
         * selected positions 0, 2 and 5 the paths of items 5, 2 and 0 are shared in that order.
         */
        private void shareSelected() {
            List<Integer> selected = adapter.getSelectedItems();
            List<String> items = new ArrayList<>();
            for (int i = selected.size() - 1; i >= 0; i--) {
                items.add(DownloadedImagesFragment.this.items.get(selected.get(i)).getPath());
            }
            AppUtils.shareFiles(items, getContext());
        }
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            adapter.clearSelections();
            // Clearing the field lets startSelection begin a new mode on the next long press, and
            // lets onResume skip ending one that is already gone.
            DownloadedImagesFragment.this.actionMode = null;
            ActivityUiHelper.toggleToolbar(((appsvilast_startMainActivity) getActivity()));
        }
    }

    /**
     * selection of multiple files
     * */
    private void startSelection(int position) {
        // Only one mode is opened; later long presses just toggle more items into the open one.
        if (null == actionMode) {
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(selectionCallback);
        }
        updateSelectionTitle(position);
    }

    /**
     * toggles the item and shows the number of selected items, ending the selection when none is left
     * */
    private void updateSelectionTitle(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedItemCount();
        // For example, a long press on item 3 selects it and shows "1 Selected"; tapping item 3
        // again deselects it, the count drops to 0 and the mode closes.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count) + " Selected");
            // Makes the framework call onPrepareActionMode again for the updated mode.
            actionMode.invalidate();
        }
    }

    /**
     *
     * ad in native format for download main screen
     *
     * */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Asset views must be registered on the ad view before setNativeAd is called at the end,
        // so the SDK knows which views belong to the ad.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Assets that are missing are hidden.
        if (nativeAd.getBody() == null) {
            // Missing body, call-to-action and rating views become INVISIBLE and keep their space,
            // while a missing icon below becomes GONE and frees its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after every asset is filled so the ad view is complete when it is bound to the
        // ad.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // The lifecycle callback is only attached for ads with video, and onVideoEnd only defers
        // to the default behaviour.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * this loads ad in native format
     * */
    private void loadNativeAd(View v) {
        // No request is made when getActivity() returns null. The load callback checks again because it runs
        // later.
        if (getActivity() != null) {

            // The ad unit id comes from string resources, and the builder is tied to the current
            // activity.
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.native_ad));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The load completes later, so the fragment may have been detached by
                            // then and the activity is checked again.
                            if (getActivity() != null) {
                                LayoutInflater inflater = null;
                                if (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) {
                                    inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                }
                                // Release the previously loaded ad.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = unifiedNativeAd;
                                // The frame is looked up in the view passed in, which is the
                                // fragment's root view.
                                FrameLayout frameLayout =
                                        v.findViewById(R.id.ad_frame);
                                UnifiedNativeAdView adView = null;
                                if (inflater != null) {
                                    adView = (UnifiedNativeAdView) inflater
                                            .inflate(R.layout.unified_native, null);
                                }
                                if (adView != null) {
                                    populateNativeAdView(unifiedNativeAd, adView);
                                }

                                if (frameLayout != null) {
                                    // Old children are removed first so a second loaded ad
                                    // replaces the first instead of stacking under it.
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                }
                            }
                        }
                    });
                    // Video content in the native ad starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // nothing is shown when the native ad fails to load
                }
            };
            builder.withAdListener(adListener);
            // One request per call; the only caller is onCreateView, so one native ad is requested
            // per created view.
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     *
     * this method loads ads in interstitial format which will show on item clicks
     * */
    private void loadInterstitialAd() {
        // Called once when the view is created and again after each interstitial closes, so a
        // fresh ad is ready for the next threshold.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * this method loads files statuses downloaded
     * */
    private void loadFiles(){
        File file;
        // Folder path is the external storage root plus a fixed folder name.
        String path = Environment.getExternalStorageDirectory().toString() + "/ExampleStudioT/";
        try {
            file = new File(path);
            // Reset before the folder check, so a missing folder leaves an empty list and the
            // empty view shows.
            fileNames = new ArrayList<>();
            if (file.isDirectory()) {
                Log.d(logTag,"setAdapter: IS DIR");

                // listFiles can return null when the folder cannot be read, which is why both
                // checks below test for null.
                files = file.listFiles();
                if (files != null) {
                    Log.d(logTag,"setAdapter: file not null sort");
                    // Sorted in place before paths are copied, so fileNames and items follow
                    // newest-first order.
                    sortByDate(files);
                }
                // A folder with no files shows the empty view and hides the grid, just as a
                // missing folder does.
                if (files != null && files.length > 0) {
                    Log.d(logTag,"setAdapter: file not null");
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (File aFile : files) {
                        String absolutePath = aFile.getAbsolutePath();
                        fileNames.add(absolutePath);
                    }
                }
                else {
                    Log.d(logTag,"setAdapter: file null");
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("AsdfilesPaths2", "setAdapter: "+fileNames.size());
        if(items!=null){
            items = null;
        }
        // A fresh list is given to the new adapter below, so the list cleared in onResume is the
        // previous one.
        items = new ArrayList<>();
        try {
            if(fileNames != null && fileNames.size()> 0){
                for (String f:fileNames){
                    items.add(new DownloadItem(f));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A new adapter is built on every load, which drops any old selection state and means the
        // click listener must be attached again below.
        adapter = new DownloadsAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new DownloadsAdapter.ItemClickListener() {
            @Override
            public void onItemLongClick(View view, DownloadItem item, int pos) {
                startSelection(pos);
            }

            @Override
            public void onItemClick(View view, final DownloadItem item, int pos) {
                DownloadItem downloadItem = adapter.getItem(pos);
                final int position = pos;
                // While any item is selected, a plain tap toggles selection instead of opening the
                // file.
                if(adapter.getSelectedItemCount() > 0){
                    startSelection(pos);
                }
                else {
                    // The interstitial is shown once the counter reaches 4, otherwise the item opens directly.
                    adCounter = prefs.getInt("counter",0);
                    // For example, starting from 0 the first four opens raise the stored counter
                    // to 4; the fifth click shows a loaded interstitial, and closing it resets the
                    // counter to 0. If no ad is loaded, the counter keeps rising and files keep
                    // opening directly.
                    if(interstitialAd.isLoaded() && interstitialAd != null && adCounter >= 4) {
                        interstitialAd.show();
                    }
                    else {
                        adCounter = adCounter +1;
                        prefsEditor.putInt("counter", adCounter).apply();
                        Intent intent;
                        // The viewer is chosen by whether ".mp4" appears anywhere in the path;
                        // video gets the path and two extra flags, everything else gets the image
                        // viewer with its path and grid position.
                        if(downloadItem.getPath().contains(".mp4")){
                            intent = new Intent(getActivity(), VideoThumbNail.class);
                            intent.putExtra("StringIneedVideo", downloadItem.getPath());
                            intent.putExtra("ShowBar", 2);
                            intent.putExtra("isFromDownload", true);
                        }
                        else {
                            intent = new Intent(getActivity(), appsvilast_ActivityImageStandalone.class);
                            intent.putExtra("StringIneed",downloadItem.getPath());
                            intent.putExtra("StringInPos",pos);
                        }
                        startActivity(intent);
                    }

                    // The listener is replaced on each non-selection click and is set after show()
                    // returns, while onAdClosed fires later, so closing the ad opens the file from
                    // this click.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitialAd();
                            // Resetting to 0 starts a new run of four direct opens before the next
                            // interstitial.
                            prefsEditor.putInt("counter", 0).apply();
                            Intent intent;
                            if(downloadItem.getPath().contains(".mp4")){
                                intent = new Intent(getActivity(), VideoThumbNail.class);
                                intent.putExtra("StringIneedVideo", downloadItem.getPath());
                                intent.putExtra("ShowBar", 2);
                                intent.putExtra("isFromDownload", true);
                            }
                            else {
                                intent = new Intent(getActivity(), appsvilast_ActivityImageStandalone.class);
                                intent.putExtra("StringIneed",downloadItem.getPath());
                                intent.putExtra("StringInPos",position);
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
    /**
     * to confirm any delete
     * */
    private void confirmDelete(final ActionMode actionMode) {
        // Deletion runs only from the YES button; NO just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyCustomDialogTheme);
        builder.setTitle("Alert..!")
                .setMessage("Are you sure you want to delete..?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress indicator stays up for a fixed 1000 ms delay before
                        // anything is deleted.
                        progressHelper.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressHelper.dismiss();
                                // The selection is read when the delayed task runs, not when YES
                                // was pressed.
                                List<Integer> selected = adapter.getSelectedItems();
                                List<String> items = new ArrayList<>();
                                for (int i = selected.size() - 1; i >= 0; i--) {
                                    // Positions map to paths through items, last selected first,
                                    // the same way as in shareSelected.
                                    items.add(DownloadedImagesFragment.this.items.get(selected.get(i)).getPath());
                                }
                                AppUtils.deleteFiles(items);
                                // Finishing the mode clears the selection before loadFiles
                                // rebuilds the grid from disk without the deleted files.
                                actionMode.finish();
                                loadFiles();
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    private void sortByDate(File[] files) {
        // Orders by last-modified time, largest first, so times 100, 300 and 200 sort to 300, 200,
        // 100; equal times compare as 0, and object sorting in Arrays.sort is stable, so ties keep
        // their listFiles order.
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {

                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

    }
    /**
     *
     *
     *
     * fragment lifecycle
     *
     *
     *
     * */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.appsvilat_downloads_images, container, false);
        // Starts empty so fileNames is never null before the first loadFiles.
        fileNames = new ArrayList<>();
        progressHelper = new LoadingHelper(getContext());
        selectionCallback = new SelectionCallback();

        recyclerView = rootView.findViewById(R.id.recycler_dwnlded_imgs);
        recyclerView.setHasFixedSize(true);

        // Three columns; GridLayoutManager extends LinearLayoutManager, which is why the casts to
        // LinearLayoutManager elsewhere work.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        emptyView = rootView.findViewById(R.id.txt_no_dwnlded);
        LinearLayout adView = rootView.findViewById(R.id.lin_ad_dwlds);


        // The private "mPrefs" file holds the "counter" key used by the item click listener.
        prefs = getActivity().getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        // The first interstitial is requested early so it can be loaded by the time the counter
        // reaches 4.
        loadInterstitialAd();

        // No adapter is attached yet here, and scrollPosition is 0 on first creation.
        try {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
        }

        // The native ad is placed into the ad frame inside this root view.
        loadNativeAd(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The position saved here is restored in onResume after the list is reloaded.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // An open selection is ended first because the reload below builds a new adapter and
        // positions may change.
        if (null != actionMode) {
            actionMode.finish();
        }

        try {
            // The old adapter is detached before the shared list is cleared and the new adapter is
            // built.
            recyclerView.setAdapter(null);
            items.clear();
            loadFiles();
            // Notifies the new adapter that loadFiles just attached.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The platform requires super.onResume to be called, here after the grid is rebuilt.
        super.onResume();
        // restore the saved scroll position
        try{
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition,0);
        }
    }

    /**
     * The current native ad is passed through destroy() when the fragment ends, as when an ad is replaced.
     */
    @Override
    public void onDestroy() {
        // Releases the ad currently shown, the same way a replaced ad is released in the load
        // callback.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
