/*
 * Robolectric tests for the main screen's two status tabs: page 0 lists .jpg files and page 1
 * lists .mp4 files from the external ".Statuses" folder. From there the tests reach selection
 * mode, the image slider, the video thumbnail and the player. Every fixture holds JPEG bytes and
 * gets its modification time from a seconds argument, so that argument alone fixes the
 * newest-first order. A fragment's private actionMode field is read by reflection to see whether
 * selection is active and to run its menu items. Downloads are checked both as files in
 * "ExampleStudioT" and in the saved tab's list.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelvaVex.forWhatsapp.ui.ImageSliderMain;
import com.PelvaVex.forWhatsapp.ui.VideoThumbNail;
import com.PelvaVex.forWhatsapp.ui.appsvilast_mainVdeoPlayer;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.airbnb.lottie.LottieAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.status.saver.adapters.DownloadsAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {

    private ActivityController<appsvilast_startMainActivity> controller;
    private appsvilast_startMainActivity main;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, but each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File saved(String name) {
        // Downloads land here, in the same folder the saved tab (page 2) lists.
        return new File(Environment.getExternalStorageDirectory(), "ExampleStudioT/" + name);
    }

    private static String status(String name, long seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every fixture is a JPEG whatever its name, so the tabs can only tell .jpg, .mp4 and
            // .nomedia apart by name.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The argument is seconds, so 3000 becomes 3,000,000 ms; a larger value sorts earlier in
        // the lists.
        file.setLastModified(seconds * 1000);
        return file.getAbsolutePath();
    }

    private void launch(int tab) {
        // Permissions are granted before the activity is built, so its startup already finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup();
        main = controller.get();
        tab(tab);
    }

    private void tab(int tab) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        idle();
    }

    private List<String> listed(int gridId) {
        RecyclerView grid = main.findViewById(gridId);
        DownloadsAdapter adapter = (DownloadsAdapter) grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(new File(adapter.getItem(i).getPath()).getName());
        // A hidden grid gives null rather than a list, which lets tests tell the help-card state
        // apart from an empty grid.
        return grid.getVisibility() == View.VISIBLE ? names : null;
    }

    private View cell(int gridId, int pos) {
        idle();
        return ((RecyclerView) main.findViewById(gridId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private ActionMode mode(int gridId) throws Exception {
        Fragment fragment = null;
        // The fragment whose view contains the grid is chosen, and its private actionMode field is
        // null whenever no selection is active.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getView().findViewById(gridId) != null) fragment = f;
        Field field = fragment.getClass().getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(fragment);
    }

    private void pick(int gridId, int itemId) throws Exception {
        ActionMode mode = mode(gridId);
        ((MenuBuilder) mode.getMenu()).performItemAction(mode.getMenu().findItem(itemId), 0);
        idle();
    }

    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Each share must start exactly one activity, the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String sharedName(Activity activity) {
        Uri uri = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI's last segment is the file name.
        return uri.getLastPathSegment();
    }

    private void installMessenger() {
        // This registers a launcher activity for the messenger's package so a launch intent for it
        // can resolve. Until this is called, the help button only shows a toast.
        ComponentName launcher = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static boolean ticked(View save) {
        // A saved item shows the save control disabled and drawn from tick_icon.
        return !save.isEnabled() && shadowOf(((ImageView) save).getDrawable()).getCreatedFromResId() == R.drawable.tick_icon;
    }

    /**
     * The help card is visible and the grid is hidden, so listed gives null.
     */
    private void assertHelpCard(int cardId, int gridId) {
        assertEquals(View.VISIBLE, main.findViewById(cardId).getVisibility());
        assertNull(listed(gridId));
    }

    @Test
    public void imagesTabListsJpgNewestFirst() throws Exception {
        status("old.jpg", 1000);
        status("new.jpg", 3000);
        status("mid.jpg", 2000);
        status("clip.mp4", 4000);
        // Only the .jpg files are listed: new (3000), mid (2000), old (1000); clip.mp4 and
        // .nomedia are left out.
        status(".nomedia", 500);
        launch(0);
        assertEquals(Arrays.asList("new.jpg", "mid.jpg", "old.jpg"), listed(R.id.recyc_stts_imgs));
        assertEquals(View.GONE, main.findViewById(R.id.cardViewHelp).getVisibility());
    }

    @Test
    public void imagesHelpCardForMissingEmptyOrJpgLessFolderOpensMessenger() throws Exception {
        launch(0);
        // With no ".Statuses" folder at all, the tab shows the help card.
        assertHelpCard(R.id.cardViewHelp, R.id.recyc_stts_imgs);
        Button open = main.findViewById(R.id.cardViewHelp).findViewById(R.id.btn_open_whtsapp);
        open.performClick();
        // Before the messenger is registered, the open button only shows this toast.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();
        // Pause and resume reload the tab. An empty folder, and then a folder holding only an
        // .mp4, both still show the card.
        controller.pause().resume();
        assertHelpCard(R.id.cardViewHelp, R.id.recyc_stts_imgs);
        status("clip.mp4", 1000);
        controller.pause().resume();
        assertHelpCard(R.id.cardViewHelp, R.id.recyc_stts_imgs);
        installMessenger();
        open.performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        status("pic.jpg", 2000);
        controller.pause().resume();
        // As soon as a .jpg exists, the list replaces the help card.
        assertEquals(Arrays.asList("pic.jpg"), listed(R.id.recyc_stts_imgs));
    }

    @Test
    public void videosTabListsMp4NewestFirst() throws Exception {
        status("old.mp4", 1000);
        status("new.mp4", 3000);
        status("mid.mp4", 2000);
        status("pic.jpg", 4000);
        status(".nomedia", 500);
        launch(1);
        // The order is new (3000), mid (2000), old (1000); pic.jpg and .nomedia are left out.
        assertEquals(Arrays.asList("new.mp4", "mid.mp4", "old.mp4"), listed(R.id.recycler_view));
        assertEquals(View.GONE, main.findViewById(R.id.cardViewHelpVideos).getVisibility());
    }

    @Test
    public void videosHelpCardForMissingEmptyOrMp4LessFolderOpensMessenger() throws Exception {
        launch(1);
        assertHelpCard(R.id.cardViewHelpVideos, R.id.recycler_view);
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();
        controller.pause().resume();
        // An empty folder, and then one holding only a .jpg, both keep the videos help card.
        assertHelpCard(R.id.cardViewHelpVideos, R.id.recycler_view);
        status("pic.jpg", 1000);
        controller.pause().resume();
        assertHelpCard(R.id.cardViewHelpVideos, R.id.recycler_view);
        installMessenger();
        main.findViewById(R.id.cardViewHelpVideos).findViewById(R.id.btn_open_whtsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        status("clip.mp4", 2000);
        controller.pause().resume();
        assertEquals(Arrays.asList("clip.mp4"), listed(R.id.recycler_view));
    }

    private void selectDownloadShareAndCancel(int tab, int gridId, String ext) throws Exception {
        // a (3000), b (2000) and c (1000) fill positions 0, 1 and 2.
        status("a" + ext, 3000);
        status("b" + ext, 2000);
        status("c" + ext, 1000);
        launch(tab);
        View toolbar = main.findViewById(R.id.toolbar);
        cell(gridId, 0).performLongClick();
        assertEquals("1 Selected", mode(gridId).getTitle().toString());
        assertEquals(View.GONE, toolbar.getVisibility());
        cell(gridId, 1).performClick();
        assertEquals("2 Selected", mode(gridId).getTitle().toString());
        // Downloading copies the selected a and b into "ExampleStudioT" and ends selection mode; c
        // is not copied.
        pick(gridId, R.id.toolbar_download);
        assertNull(mode(gridId));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(saved("a" + ext).exists() && saved("b" + ext).exists() && !saved("c" + ext).exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        LottieAnimationView animation = dialog.findViewById(R.id.download_image_animation);
        // The dialog's animation loads asynchronously, so this polls up to 200 × 20 ms for it. The
        // clock then moves 3 s, after which the dialog reads "COMPLETED..!" and its back button is
        // enabled.
        for (int i = 0; i < 200 && animation.getComposition() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("COMPLETED..!", ((TextView) dialog.findViewById(R.id.text_complete)).getText().toString());
        Button back = dialog.findViewById(R.id.back_btn);
        assertTrue(back.isEnabled());
        back.performClick();
        assertFalse(dialog.isShowing());
        // The saved tab now lists both copies; the order is not checked.
        tab(2);
        assertEquals(new HashSet<>(Arrays.asList("a" + ext, "b" + ext)), new HashSet<>(listed(R.id.recycler_dwnlded_imgs)));

        tab(tab);
        cell(gridId, 0).performLongClick();
        // Positions 0 and 2 are a and c. Sharing several files sends ACTION_SEND_MULTIPLE with
        // content URIs and ends selection.
        cell(gridId, 2).performClick();
        pick(gridId, R.id.toolbar_share);
        Intent send = shared(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(new HashSet<>(Arrays.asList("c" + ext, "a" + ext)), new HashSet<>(Arrays.asList(uris.get(0).getLastPathSegment(), uris.get(1).getLastPathSegment())));
        assertEquals("content", uris.get(0).getScheme());
        assertNull(mode(gridId));

        // A long press followed by a tap on the same cell deselects the only item, which ends
        // selection mode.
        cell(gridId, 1).performLongClick();
        cell(gridId, 1).performClick();
        assertNull(mode(gridId));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        cell(gridId, 1).performLongClick();
        pick(gridId, R.id.toolbar_cancel);
        assertNull(mode(gridId));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        cell(gridId, 1).performLongClick();
        // Pause and resume also end an active selection.
        controller.pause().resume();
        assertNull(mode(gridId));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void imagesSelectionDownloadsSharesAndCancels() throws Exception {
        selectDownloadShareAndCancel(0, R.id.recyc_stts_imgs, ".jpg");
    }

    @Test
    public void videosSelectionDownloadsSharesAndCancels() throws Exception {
        selectDownloadShareAndCancel(1, R.id.recycler_view, ".mp4");
    }

    private ImageSliderMain openPicture(int pos) {
        cell(R.id.recyc_stts_imgs, pos).performClick();
        // The tap opens ImageSliderMain with the grid position under "imagePos".
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSliderMain.class.getName(), intent.getComponent().getClassName());
        assertEquals(pos, intent.getIntExtra("imagePos", -1));
        return Robolectric.buildActivity(ImageSliderMain.class, intent).setup().get();
    }

    @Test
    public void tapOnPictureOpensSliderThatSavesSwipesSharesAndLeaves() throws Exception {
        // Among the .jpg files a (4000), b (3000), c (2000) fill positions 0 to 2. clip.mp4 and
        // .nomedia are left out, so the slider has three pages and position 1 is b.
        status("a.jpg", 4000);
        status("clip.mp4", 3500);
        status("b.jpg", 3000);
        status("c.jpg", 2000);
        status(".nomedia", 1000);
        launch(0);
        ImageSliderMain slider = openPicture(1);
        ViewPager pager = slider.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View save = slider.findViewById(R.id.download_image);
        save.performClick();
        assertEquals(View.VISIBLE, slider.findViewById(R.id.loading).getVisibility());
        // Saving takes one second: at 500 ms no copy exists, and at 1000 ms b is saved, the
        // control is ticked and the loading view is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(saved("b.jpg").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(saved("b.jpg").exists());
        assertTrue(ticked(save));
        assertEquals(View.GONE, slider.findViewById(R.id.loading).getVisibility());
        // Page 2 is c, which is not saved yet, so the control is enabled again.
        pager.setCurrentItem(2, false);
        assertTrue(save.isEnabled());
        slider.findViewById(R.id.share_image).performClick();
        assertEquals("c.jpg", sharedName(slider));
        // c is saved and the slider moves to page 0 before the delay ends. c is still the one
        // copied, and the control reflects a, which is unsaved.
        save.performClick();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saved("c.jpg").exists());
        assertFalse(saved("a.jpg").exists());
        assertTrue(save.isEnabled());
        slider.findViewById(R.id.back_arrow).performClick();
        assertTrue(slider.isFinishing());

        // A new slider on b shows it ticked, so the saved state survives across activity
        // instances.
        ImageSliderMain again = openPicture(1);
        assertTrue(ticked(again.findViewById(R.id.download_image)));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void sliderOpensOnTheOnlyPictureAndOnAnEmptyFolder() throws Exception {
        status("only.jpg", 1000);
        launch(0);
        ImageSliderMain slider = openPicture(0);
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The only file is removed and a new slider is built from the same intent. Pressing share
        // and then save on it ends with the error toast.
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/only.jpg").delete();
        ImageSliderMain empty = Robolectric.buildActivity(ImageSliderMain.class, slider.getIntent()).setup().get();
        empty.findViewById(R.id.share_image).performClick();
        empty.findViewById(R.id.download_image).performClick();
        assertEquals("Something went wrong...!\nPlease try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnVideoOpensThumbnailThatSavesSharesAndPlays() throws Exception {
        status("new.mp4", 2000);
        String path = status("old.mp4", 1000);
        launch(1);
        // Position 1 is old.mp4, since its 1000 s is older than new.mp4's 2000 s.
        cell(R.id.recycler_view, 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoThumbNail.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("StringIneedVideo"));
        VideoThumbNail thumb = Robolectric.buildActivity(VideoThumbNail.class, intent).setup().get();
        View save = thumb.findViewById(R.id.download_image);
        // Opened from a status tab, the button reads "Download".
        assertEquals("Download", ((TextView) thumb.findViewById(R.id.download_text)).getText().toString());
        save.performClick();
        // The same one-second save delay applies to videos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(saved("old.mp4").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(saved("old.mp4").exists());
        assertTrue(ticked(save));
        thumb.findViewById(R.id.share_image).performClick();
        assertEquals("old.mp4", sharedName(thumb));

        ArrayList<View> play = new ArrayList<>();
        // The play control is found by its visible text, the play string.
        thumb.getWindow().getDecorView().findViewsWithText(play, thumb.getString(R.string.play), View.FIND_VIEWS_WITH_TEXT);
        play.get(0).performClick();
        Intent player = shadowOf(thumb).getNextStartedActivity();
        assertEquals(appsvilast_mainVdeoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(path, player.getStringExtra("videoFull"));
        appsvilast_mainVdeoPlayer screen = Robolectric.buildActivity(appsvilast_mainVdeoPlayer.class, player).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) screen.findViewById(R.id.play_video));
        assertEquals(path, video.getVideoURIString());
        // Firing the prepared callback starts playback, and firing completion finishes the player
        // screen.
        video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(screen.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());
    }
}
