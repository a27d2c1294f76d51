/*
 * Shows the .mp4 files from the status directory under external storage, newest first, in a
 * three-column grid. The user can play one, or select several to download or share. Each onResume
 * rescans the directory into paths, then populateVideos fills items and binds a new VideoAdapter
 * whose listener handles both selection and opening. Selection runs through a support action mode
 * whose callback holds the download and share actions and clears the selection when the mode ends.
 * Opening a video may first show an interstitial, counted through the same "counter" preference
 * the image grid uses.
 */
package app.status.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvaVex.forWhatsapp.ui.VideoThumbNail;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.ActivityUiHelper;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

import app.status.saver.adapter.VideoAdapter;
import app.status.saver.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideosFragment extends Fragment {


    View rootView;
    private ArrayList<DownloadItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private ActionMode actionMode;
    private CardView helpCard;
    private VideoActionModeCallback actionCallback;
    private VideoAdapter adapter;
    /**
     * Holds the "counter" preference value, reread before each use, so its value between taps does
     * not matter.
     */
    private int clickCount = 0;

    private InterstitialAd interstitialAd;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int lastPosition;
    /**
     * .mp4 paths from the last scan in onResume, newest first; reassigned only when the directory
     * exists.
     */
    ArrayList<String> paths;
    private File[] files;


    /**
     * Starts the action mode once, then toggles the position; later taps during a selection also
     * arrive here.
     */
    private void startSelection(int position) {
        if (actionMode == null) {


            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);


        }
        toggleSelection(position);
    }


    /**
     * Builds an ad request that registers one test device, then loads it; called at view creation
     * and after each ad close.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("C9786C9A457C0BE73287AD80BD17F8F6");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Appends to items, so callers clear it first, as onResume does; it then binds a fresh
     * adapter, which drops any earlier selection and listener.
     */
    private void populateVideos() {



        try {
            if (paths != null && paths.size() > 0) {

                // The grid is made visible and the help card hidden on every non-empty load.
                recyclerView.setVisibility(View.VISIBLE);
                helpCard.setVisibility(View.GONE);
                for (String path : paths) {
                    items.add(new DownloadItem(path));



                }
            } else if (paths == null || paths.size() == 0 ){

                // Shown when paths is null (no scan has found the directory yet) or holds no .mp4
                // path.
                helpCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Button btn = helpCard.findViewById(R.id.btn_open_whtsapp);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openWhatsApp(getContext());
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new VideoAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VideoAdapter.ClickListener() {
            @Override
            public void onItemLongClick(View v, DownloadItem downloadItem, int pos) {
                startSelection(pos);
            }

            @Override
            public void onItemClick(View v, DownloadItem downloadItem, int pos) {
                // The item is captured as final so the ad-close handler, which runs later, opens
                // the same video.
                final DownloadItem item = adapter.getItem(pos);

                // While a selection exists, a tap changes the selection instead of playing.
                if (adapter.getSelectedItemCount() > 0) {
                    startSelection(pos);
                } else {
                    // every few opens an interstitial is shown first
                    clickCount = prefs.getInt("counter", 0);
                    // Follows the same rule as the image grid: from 0, each direct open adds one,
                    // and once the shared count reaches 4 a loaded ad is shown instead; if none is
                    // loaded, the video opens and the count keeps growing.
                    if (interstitialAd.isLoaded() && interstitialAd != null && clickCount >= 4) {

                        interstitialAd.show();
                    }else {
                        clickCount++;

                        prefsEditor.putInt("counter",clickCount).apply();


                        Intent intent = new Intent(getActivity(), VideoThumbNail.class);
                        // The player receives the file path plus a ShowBar value of 2.
                        intent.putExtra("StringIneedVideo", item.getPath());
                        intent.putExtra("ShowBar", 2);
                        startActivity(intent);

                    }

                    // The listener is replaced on every tap, so the close handler plays the last
                    // tapped item, resets the shared count to 0 and loads the next ad.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            loadAd();
                            prefsEditor.putInt("counter", 0).apply();
                            Intent intent = new Intent(VideosFragment.this.getActivity(), VideoThumbNail.class);
                            intent.putExtra("StringIneedVideo", item.getPath());
                            intent.putExtra("ShowBar", 2);
                            VideosFragment.this.startActivity(intent);
                        }
                    });

                }

            }
        });


    }


    // newest first
    private void sortByDateDesc(File[] files) {
        // Orders by lastModified descending, e.g. 300, 100, 200 become 300, 200, 100; ties keep
        // listFiles order because Arrays.sort on objects is stable.
        Arrays.sort(files, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {

                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return +1;
                } else {
                    return 0;
                }
            }

        });
    }


    /**
     * Action-mode callback whose create and destroy each toggle the activity toolbar, so they pair
     * up. Its download and share helpers are inner methods that read the fragment's adapter and
     * items.
     */
    private class VideoActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu unchanged when the mode is invalidated; only the
            // title reflects the count.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ActivityUiHelper.toggleToolbar((appsvilast_startMainActivity) getActivity());
            mode.getMenuInflater().inflate(R.menu.toolbar_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Download and share finish the mode after running, cancel finishes it directly, and
            // anything else returns false, unhandled.
            switch (item.getItemId()) {
                case R.id.toolbar_download:
                    downloadSelected();
                    break;
                case R.id.toolbar_share:
                    shareSelected();
                    break;
                case R.id.toolbar_cancel:
                    mode.finish();
                    return true;
                default:
                    return false;
            }

            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, clearing selections and nulling actionMode so the next
            // long press opens a new mode.
            adapter.clearSelections();
            actionMode = null;
            ActivityUiHelper.toggleToolbar((appsvilast_startMainActivity) getActivity());


        }

        /**
         * Gathers selected paths in reverse of getSelectedItems order, e.g. [0, 3] becomes [path
         * 3, path 0], then hands them to AppUtils.downloadFiles and shows the progress dialog.
         * Positions index items, which backs the current adapter.
         */
        private void downloadSelected() {

            List<Integer> selectedItems = adapter.getSelectedItems();
            final List<String> videoList = new ArrayList<>();
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                int position = selectedItems.get(i);
                videoList.add(items.get(position).getPath());

            }


            AppUtils.downloadFiles(videoList, getContext());


            final Dialog dialog = new Dialog(getContext(), R.style.MyCustomDialogTheme);
            dialog.setContentView(R.layout.download_dialog);
            LottieAnimationView animationView = dialog.findViewById(R.id.download_image_animation);
            final TextView textComplete = dialog.findViewById(R.id.text_complete);
            final Button backButton = dialog.findViewById(R.id.back_btn);

            animationView.playAnimation();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The back button stays disabled until the animation ends; pressing it then
                    // only dismisses the dialog, with no ad.
                    backButton.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textComplete.setText("COMPLETED..!");
                    textComplete.setTextSize(18);
                    backButton.setEnabled(true);
                    backButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            dialog.show();


        }


        /**
         * Uses the same reverse collection as downloadSelected, passed to AppUtils.shareFiles.
         */
        private void shareSelected() {
            List<Integer> selectedItems = adapter.getSelectedItems();
            List<String> videoList = new ArrayList<>();
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                int position = selectedItems.get(i);
                videoList.add(items.get(position).getPath());
            }

            AppUtils.shareFiles(videoList, getContext());
        }

    }





    /**
     * Requires an active mode. When the toggle leaves nothing selected, the mode finishes;
     * otherwise the title shows the count, e.g. "2 Selected".
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count) + " Selected");
            actionMode.invalidate();
        }
    }



    @Override
    public  void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Uses the same "mPrefs" file and "counter" key as the image grid, so both grids share one
        // ad count.
        prefs = getActivity().getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The ad is created and starts loading before the layout is inflated; each new view gets a
        // fresh, unloaded ad.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadAd();
        rootView = inflater.inflate(R.layout.fragment_appsvilat_videos, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so the casts in onPause and onResume
        // hold.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        helpCard = rootView.findViewById(R.id.cardViewHelpVideos);
        actionCallback = new VideoActionModeCallback();


        return rootView;
    }



    @Override
    public  void onPause() {
        super.onPause();


            try  {

               // Saved for onResume, which rebuilds the adapter and scrolls back to this position.
               lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } catch (Exception e)  {
               e.printStackTrace();
            }
    }



    @Override
    public  void onResume() {
        // Ending the mode clears selections before items are rebuilt beneath them.
        if (null != actionMode) {
            actionMode.finish();
        }

        try {


            // All loading happens here rather than in onViewCreated, so the list is refreshed
            // every time the fragment resumes.
            String crntPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";

            File file = new File(crntPath);

            if (file.isDirectory()) {
                // listFiles can return null; that case is handled as empty below.
                files = file.listFiles();


                if (files != null) {
                    sortByDateDesc(files);
                }

                paths = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String path = f.getAbsolutePath();
                        // Case-sensitive: only names ending exactly in ".mp4" are kept, in
                        // newest-first order.
                        String extension = path.substring(path.lastIndexOf("."));
                        if (extension.equals(".mp4"))
                            paths.add(path);

                    }
                } else if (files == null || files.length == 0){

                    // An empty directory hides the grid here; populateVideos then shows the help
                    // card and sets its button, since paths is empty.
                    recyclerView.setVisibility(View.GONE);
                    helpCard.setVisibility(View.VISIBLE);
                }



            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Detaches the adapter first, then clears and refills the same items list, because
        // populateVideos appends.
        recyclerView.setAdapter(null);
        items.clear();
        populateVideos();
        adapter.notifyDataSetChanged();







        // Restores the position saved in onPause; if that throws, it retries with a zero offset.
        try {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(lastPosition);
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, 0);
        }
        super.onResume();
    }


}
