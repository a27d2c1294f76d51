/*
 * Lists the image files from the status directory under external storage, newest first, in a
 * three-column grid. The user can open one in a slider, or long-press to select several for
 * download or sharing. loadImages scans the directory into paths, turns them into items and binds
 * a fresh ImageAdapter; that adapter's click listener drives both selection and opening, and a
 * help card replaces the grid whenever nothing is found. Selection runs through a support action
 * mode whose callback dispatches to downloadSelected and shareSelected and clears the adapter's
 * selection when it ends. An interstitial ad, loaded in onCreateView, is shown on some opens and
 * some dialog closes, governed by counters.
 */
package app.status.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

import com.PelvaVex.forWhatsapp.ui.ImageSliderMain;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.ActivityUiHelper;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

import app.status.saver.adapter.ImageAdapter;
import app.status.saver.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImagesFragment extends Fragment {


    View rootView;
    private ImageActionModeCallback actionCallback;
    private ActionMode actionMode;
    private ArrayList<DownloadItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private CardView helpCard;
    private ImageAdapter adapter;
    /**
     * First visible grid position, saved in onPause and scrolled back to in onResume, because the
     * list and adapter are rebuilt on every resume.
     */
    private int lastPosition;


    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    /**
     * The editor is obtained once and reused; each write calls apply, so the counter is persisted
     * asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Presses of the download dialog's back button since the last ad shown from it; it lives on
     * the fragment, so it carries across dialogs.
     */
    int clickCount = 0;
    /**
     * Local copy of the "counter" preference, reread from preferences on each item tap rather than
     * kept between taps.
     */
    private int counter = 0;
    private static String TAG = "fragmentImage";




    /**
     * Callback for the multi-select action mode; creating and destroying the mode each toggle the
     * activity toolbar, so the two calls pair up and leave the toolbar as it was.
     */
    private class ImageActionModeCallback implements ActionMode.Callback {



        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false means the menu is left as inflated when toggleSelection invalidates
            // the mode; only the title changes with the count.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            ActivityUiHelper.toggleToolbar((appsvilast_startMainActivity) getActivity());
            actionMode.getMenuInflater().inflate(R.menu.toolbar_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Download and share break out to finish the mode after acting, cancel finishes it
            // directly, and unknown items return false so the event is not consumed.
            switch (menuItem.getItemId()) {
                case R.id.toolbar_download:
                    downloadSelected();
                    break;
                case R.id.toolbar_share:
                    shareSelected();
                    break;

                case R.id.toolbar_cancel:
                    actionMode.finish();
                    return true;
                default:
                    return false;
            }

            actionMode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

            // Runs however the mode ends (menu action, cancel, the count dropping to zero,
            // onResume), clearing selections and resetting actionMode to null so the next long
            // press starts a new mode.
            adapter.clearSelections();


            ImagesFragment.this.actionMode = null;
            ActivityUiHelper.toggleToolbar((appsvilast_startMainActivity) getActivity());


        }


    }

    /**
     * Collects the paths of the selected positions and hands them to AppUtils.downloadFiles, then
     * shows a dialog whose animation ends by enabling the back button. Positions index into items,
     * the list the current adapter was built from. Walking the selection backwards turns, e.g.,
     * selected [1, 4] into [path of 4, path of 1].
     */
    private void downloadSelected() {
        List<Integer> selectedItems = adapter.getSelectedItems();

        List<String> imageList = new ArrayList<>();
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            int position = selectedItems.get(i);
            imageList.add(items.get(position).getPath());

        }


        AppUtils.downloadFiles(imageList, getContext());

        final Dialog dialog = new Dialog(getContext(), R.style.MyCustomDialogTheme);
        dialog.setContentView(R.layout.download_dialog);
        LottieAnimationView animationView = dialog.findViewById(R.id.download_image_animation);
        final TextView textComplete = dialog.findViewById(R.id.text_complete);
        final Button backButton = dialog.findViewById(R.id.back_btn);


        // The back button is disabled when the animation starts and enabled only when it ends, so
        // the dialog can't be left through it mid-animation.
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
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
                    public void onClick(View view) {
                                // The ad is shown only when one is loaded and this is at least the
                                // second press; e.g. the first press makes clickCount 1 and
                                // dismisses, the next dialog's press makes it 2, shows the ad and
                                // resets to 0.
                                clickCount++;
                        if (interstitialAd.isLoaded() && interstitialAd != null && clickCount >= 2 ) {
                            interstitialAd.show();
                            clickCount = 0;
                        }else {
                            dialog.dismiss();

                        }

                        // The listener is replaced on each press; when the ad closes it requests a
                        // new ad and dismisses the dialog still open behind it.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                loadAd();
                                dialog.dismiss();
                            }
                        });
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
     * Starts the action mode only if none is running, then toggles this position; taps during an
     * active selection also come here, so the same call adds or removes an item.
     */
    private void startSelection(int position) {

        if (actionMode == null) {



            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);


        }
        toggleSelection(position);
    }

    /**
     * Called at creation and after every ad close, so a new ad is requested for the next show.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Rebuilds items from scratch and binds a new adapter; called from onViewCreated and again on
     * every onResume. paths is reassigned only when the directory exists; scan exceptions are
     * caught and printed, and the item-building step below still runs.
     */
    private void loadImages() {


        String crntPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        try {

            File crntFile = new File(crntPath);

            if (crntFile.isDirectory()) {
                // listFiles may return null; the null checks below treat that like an empty
                // directory.
                files = crntFile.listFiles();


                if (files != null) {
                    sortByDateDesc(files);
                }


                paths = new ArrayList<>();
                if (files != null && files.length > 0) {

                    // The grid is made visible again only when it was hidden, e.g. after an
                    // earlier empty scan put the help card up.
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                        helpCard.setVisibility(View.GONE);
                    }

                    for (File f : files) {
                        String path = f.getAbsolutePath();
                        // Keeps only names ending exactly in ".jpg" (case-sensitive), preserving
                        // the newest-first order from the sort; other files in the directory are
                        // skipped.
                        String extension = path.substring(path.lastIndexOf("."));
                        if (extension.equals(".jpg"))
                            paths.add(path);

                    }
                } else {

                    // For an empty directory the help card replaces the grid, and its button calls
                    // AppUtils.openWhatsApp.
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
            } else {

                // A missing directory gets the same help card as an empty one.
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

        if (items != null) items = null;
        // A fresh list, so the adapter from the previous load keeps its own list rather than
        // seeing this one fill up.
        items = new ArrayList<>();
        try {


            if (paths != null && paths.size() > 0) {

                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);

                    items.add(new DownloadItem(path));


                }
            } else {

                // Also reached when files existed but none ended in .jpg, so a directory without
                // images shows the help card.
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

        // The adapter is recreated on each load, so selections and the click listener never
        // survive a reload; the listener below reaches the adapter through the field, which holds
        // the new one.
        adapter = new ImageAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.ClickListener() {
            @Override
            public void onItemLongClick(View v, DownloadItem downloadItem, int pos) {
                startSelection(pos);

            }

            @Override
            public void onItemClick(View v, DownloadItem downloadItem, final int position) {
                adapter.getItem(position);

                // While anything is selected, a tap extends or shrinks the selection instead of
                // opening the image.
                if (adapter.getSelectedItemCount() > 0) {
                    startSelection(position);
                } else {



                        // every few opens an interstitial is shown first
                        counter = prefs.getInt("counter",0);
                        // The count lives in the shared "counter" preference. Starting from 0,
                        // four direct opens raise it to 4, and the fifth tap shows the ad if one
                        // is loaded; otherwise the image opens and the count keeps rising.
                        if(interstitialAd.isLoaded() && interstitialAd != null && counter >= 4){
                            interstitialAd.show();
                            Log.d(TAG, "onItemClick: ad show"+position);
                        }else {
                            counter++;
                            Log.d(TAG, "onItemClick: "+position);
                            prefsEditor.putInt("counter",counter).apply();
                            Intent intent = new Intent(getContext(), ImageSliderMain.class);
                            // The slider receives only the tapped position, not a path.
                            intent.putExtra("imagePos", position);
                            getContext().startActivity(intent);

                        }
                        // Attached on every tap, replacing the previous listener, so when an ad
                        // closes it opens the position of the latest tap; closing also resets the
                        // counter to 0 and requests the next ad.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                Log.d(TAG, "onAdClosed: "+position);
                                loadAd();
                                prefsEditor.putInt("counter",0).apply();

                                Intent intent = new Intent(ImagesFragment.this.getContext(), ImageSliderMain.class);
                                intent.putExtra("imagePos", position);
                                ImagesFragment.this.getContext().startActivity(intent);


                            }
                        });

                    }



            }
        });

    }

    /**
     * Uses the same backwards collection of selected paths as downloadSelected, passed to
     * AppUtils.shareFiles; the action mode finishes after it returns.
     */
    private void shareSelected() {
        List<Integer> selectedItems = adapter.getSelectedItems();
        List<String> imageList = new ArrayList<>();
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            int position = selectedItems.get(i);
            imageList.add(items.get(position).getPath());
        }

        AppUtils.shareFiles(imageList, getContext());
    }

    // newest first
    private void sortByDateDesc(File[] files) {
        // Orders by lastModified descending, e.g. times 300, 100, 200 become 300, 200, 100. Equal
        // times compare as 0, and Arrays.sort on objects is stable, so ties keep listFiles order.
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
     * Requires actionMode to be running. When the toggle leaves nothing selected, the mode is
     * finished, which clears the adapter and nulls actionMode; otherwise the title shows the
     * count, e.g. "3 Selected".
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




    /**
     * Absolute .jpg paths from the last scan that found the directory, newest first; files holds
     * the raw sorted listing behind them.
     */
    ArrayList<String> paths;
    private File[] files;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            // The first load happens here, and onResume reloads straight after it, so the grid is
            // bound twice on first display.
            loadImages();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragmnt_appsvilat_images_top, container, false);
        recyclerView = rootView.findViewById(R.id.recyc_stts_imgs);
        // GridLayoutManager extends LinearLayoutManager, which is what makes the casts in onPause
        // and onResume valid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        helpCard = rootView.findViewById(R.id.cardViewHelp);


        // The "mPrefs" file and "counter" key are also used by the video grid, so both share one
        // count.
        prefs = getActivity().getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();



        // The ad unit id is set before the first loadAd; the ad is created per view, so a
        // recreated view starts with a fresh, unloaded ad.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadAd();

        // The callback must exist before any long press reaches startSelection.
        actionCallback = new ImageActionModeCallback();

        return rootView;
    }



    @Override
    public  void onPause() {
        super.onPause();

            try {
                // Saved so onResume can restore the scroll position after replacing the adapter.
                if (recyclerView.getLayoutManager() != null)  {
                    lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


    }


    @Override
    public  void onResume() {
        // Finishing here runs onDestroyActionMode, clearing selections that would not match the
        // reloaded items.
        if (null != actionMode) {
            actionMode.finish();
        }
        try {


            // Detaching before clearing keeps the grid from being bound to a list that has just
            // been emptied.
            recyclerView.setAdapter(null);
            items.clear();
            loadImages();
            // Notifies the new adapter, which setAdapter in loadImages has already bound; the item
            // count is logged.
            adapter.notifyDataSetChanged();

            Log.d("otemCount", "onResume:    " + adapter.getItemCount());




           } catch (Exception e) {
            e.printStackTrace();

        }
            try {
                // Scrolls back to the position saved in onPause; if that throws, it retries with a
                // zero offset.
                if (recyclerView.getLayoutManager() != null) ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(lastPosition);
            } catch (Exception e) {
                e.printStackTrace();
                if (recyclerView.getLayoutManager() != null) ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, 0);
            }
        super.onResume();

    }

}
