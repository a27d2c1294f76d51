/*
 * Robolectric tests for the saved tab (pager page 2), which lists the files in the
 * "ExampleStudioT" folder on external storage, and for the viewer, thumbnail and full-player
 * screens reached from it. Tests write small real JPEGs and a stub .mp4 with chosen modification
 * times, then open the main screen on that tab. They drive grid cells, the selection action-mode
 * bar and the delete confirmation dialog. The results are checked against the files on disk, the
 * adapter contents, the started intents and the back-press counters kept in shared preferences.
 */
package com.statussaver.ayo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.status.saver.adapters.DownloadsAdapter;

import com.PelvaVex.forWhatsapp.ui.VideoThumbNail;
import com.PelvaVex.forWhatsapp.ui.appsvilast_ActivityImageStandalone;
import com.PelvaVex.forWhatsapp.ui.appsvilast_VdeoPlyerActvityFull;
import com.PelvaVex.forWhatsapp.ui.appsvilast_mainVdeoPlayer;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Wide enough for the selection mode to show Delete, Share and Cancel as buttons.
@Config(qualifiers = "w820dp")
public class SavedTabTest {
    /**
     * openSaved(true) sets a, b and c; video() rewrites b on its own.
     */
    private File dir, a, b, c;
    private appsvilast_startMainActivity main;
    private RecyclerView grid;
    private ActivityController<appsvilast_startMainActivity> ctl;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority, while each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The share checks expect content URIs under external/ExampleStudioT, so the provider's
        // external root must map to this folder.
        dir = new File(Environment.getExternalStorageDirectory(), "ExampleStudioT");
        dir.mkdirs();
    }

    static File write(File dir, String name, long time) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The .mp4 is four bytes, enough to exist and be listed by its extension; every other
            // name gets a real 4x4 JPEG.
            if (name.endsWith(".mp4")) out.write(new byte[]{0, 0, 0, 24});
            else Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream closes, because writing the file would otherwise update
        // the time again.
        f.setLastModified(time);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSaved(boolean withFiles) throws IOException {
        if (withFiles) {
            // The times fix the order as b (3,000,000 ms), then c (2,000,000), then a (1,000,000),
            // so the grid shows b, c, a from position 0.
            a = write(dir, "a.jpg", 1_000_000L);
            b = write(dir, "b.mp4", 3_000_000L);
            c = write(dir, "c.jpg", 2_000_000L);
        }
        ctl = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup();
        main = ctl.get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle();
        grid = main.findViewById(R.id.recycler_dwnlded_imgs);
    }

    private View cell(int pos) {
        // The position must already be laid out and bound in the grid for a holder to be found.
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private ActionBarContextView bar() {
        return main.findViewById(R.id.action_mode_bar);
    }

    private void pick(int id) {
        // The click is run on the action-mode bar's own button, and posted work is then drained.
        bar().findViewById(id).performClick();
        idle();
    }

    private Intent video(Class<?> screen) throws IOException {
        // b is rewritten with a time of 1000 ms, and its path goes into "StringIneedVideo", the
        // extra the video screens read.
        b = write(dir, "b.mp4", 1000L);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("StringIneedVideo", b.getAbsolutePath());
    }

    private appsvilast_VdeoPlyerActvityFull fullPlayer() throws IOException {
        return Robolectric.buildActivity(appsvilast_VdeoPlyerActvityFull.class, video(appsvilast_VdeoPlyerActvityFull.class)).setup().get();
    }

    private void sharesAndPlays(Activity screen) {
        screen.findViewById(R.id.share_image).performClick();
        assertShared(shadowOf(screen).getNextStartedActivity(), b);
        ((ViewGroup) screen.findViewById(R.id.imageVideo).getParent()).getChildAt(1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(appsvilast_mainVdeoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videoFull"));
    }

    static void assertShared(Intent chooser, File... files) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With several files the send intent carries an ArrayList of URIs under EXTRA_STREAM, and
        // with one file a single Uri. The single Uri is wrapped in a list so both cases are
        // checked the same way.
        ArrayList<Uri> uris = files.length > 1 ? send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
                : new ArrayList<>(Collections.singletonList((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals(files.length, uris.size());
        for (File f : files) {
            // Each file must appear as a content URI from the provider authority, with path
            // external/ExampleStudioT/ plus the file name.
            assertTrue(uris.contains(Uri.parse("content://com.statussaver.ayo.provider/external/ExampleStudioT/" + f.getName())));
        }
    }

    static void answer(int button) {
        // This first checks that the latest alert is the delete confirmation, then presses the
        // given button and runs any work it posted.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete..?", shadowOf(ask).getMessage().toString());
        ask.getButton(button).performClick();
        idle();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private boolean toolbarShown() {
        // The toolbar is hidden while selection mode is active, so its visibility tells whether
        // selection has ended.
        return main.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsNewestFirst() throws IOException {
        openSaved(true);
        DownloadsAdapter adapter = (DownloadsAdapter) grid.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(b.getAbsolutePath(), adapter.getItem(0).getPath());
        assertEquals(c.getAbsolutePath(), adapter.getItem(1).getPath());
        assertEquals(a.getAbsolutePath(), adapter.getItem(2).getPath());
        // With files present the empty-state text is gone and the grid shows.
        assertEquals(View.GONE, main.findViewById(R.id.txt_no_dwnlded).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyView() throws IOException {
        openSaved(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_dwnlded).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void longPressStartsSelectionCancelEnds() throws IOException {
        openSaved(true);
        // A long press starts selection mode with that cell selected, and the bar title counts the
        // selection.
        cell(0).performLongClick();
        idle();
        assertEquals("1 Selected", bar().getTitle().toString());
        assertFalse(toolbarShown());
        // Cancel ends selection mode and leaves no item selected in the adapter.
        pick(R.id.toolbar_cancel);
        assertTrue(toolbarShown());
        assertEquals(0, ((DownloadsAdapter) grid.getAdapter()).getSelectedItemCount());
    }

    @Test
    public void tapsWhileSelectingToggleAndLastDeselectEnds() throws IOException {
        openSaved(true);
        cell(0).performLongClick();
        // While selecting, a tap toggles the cell instead of opening a screen, so no activity is
        // started.
        cell(1).performClick();
        idle();
        assertEquals("2 Selected", bar().getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Deselecting both cells ends selection mode by itself.
        cell(0).performClick();
        cell(1).performClick();
        idle();
        assertTrue(toolbarShown());
    }

    @Test
    public void deleteAsksThenDeletesSelectedAfterOneSecond() throws IOException {
        openSaved(true);
        cell(0).performLongClick();
        // Positions 0 and 2 are b and a, so c must survive.
        cell(2).performClick();
        pick(R.id.toolbar_delete);
        // The negative answer leaves all three files in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists() && c.exists());
        pick(R.id.toolbar_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming shows a loading dialog first.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Deletion waits one second: at 900 ms a still exists, and after 100 ms more a and b are
        // gone and the dialog has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(a.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing() || a.exists() || b.exists());
        assertTrue(c.exists() && toolbarShown());
        // Only c is left, and selection mode has ended.
        assertEquals(c.getAbsolutePath(), ((DownloadsAdapter) grid.getAdapter()).getItem(0).getPath());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsContentUrisOfSelected() throws IOException {
        openSaved(true);
        cell(0).performLongClick();
        // Positions 0 and 1 are b and c. Share starts exactly one chooser holding both URIs, then
        // ends selection.
        cell(1).performClick();
        pick(R.id.toolbar_share);
        assertShared(shadowOf(main).getNextStartedActivity(), b, c);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(toolbarShown());
    }

    @Test
    public void returningToTabReloadsAndEndsSelection() throws IOException {
        openSaved(true);
        cell(0).performLongClick();
        // b is deleted outside the app. Pause and resume reload the list to two items and end the
        // selection.
        b.delete();
        ctl.pause().resume();
        idle();
        assertTrue(toolbarShown());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void tapPictureOpensViewerThatLeavesOnBack() throws Exception {
        openSaved(true);
        // Position 1 is c, a picture, so the tap opens the image viewer with the path under
        // "StringIneed".
        cell(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(c.getAbsolutePath(), open.getStringExtra("StringIneed"));
        appsvilast_ActivityImageStandalone viewer = Robolectric.buildActivity(appsvilast_ActivityImageStandalone.class, open).setup().get();
        assertTrue(viewer.getSupportActionBar().isShowing());
        ImageView image = viewer.findViewById(R.id.image);
        // The image loads asynchronously, so this polls up to 250 × 20 ms, about 5 s, for a
        // drawable.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(image.getDrawable());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // Back raises "adCounterbackimg" in "mPrefs" from its default 0 to 1.
        assertEquals(1, prefs("mPrefs").getInt("adCounterbackimg", 0));
    }

    @Test
    public void viewerBackAndHomeKeepTheCount() {
        // "x.jpg" does not exist; this test only exercises Home and Back.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), appsvilast_ActivityImageStandalone.class).putExtra("StringIneed", "x.jpg");
        appsvilast_ActivityImageStandalone viewer = Robolectric.buildActivity(appsvilast_ActivityImageStandalone.class, open).setup().get();
        // Traced values: Home at 0 gives 1, Back at 2 leaves 2, Back at 3 leaves 3, and Home at 2
        // resets the counter to 0.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        assertEquals(1, prefs("mPrefs").getInt("adCounterbackimg", 0));
        prefs("mPrefs").edit().putInt("adCounterbackimg", 2).commit();
        viewer = Robolectric.buildActivity(appsvilast_ActivityImageStandalone.class, open).setup().get();
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(2, prefs("mPrefs").getInt("adCounterbackimg", 0));
        prefs("mPrefs").edit().putInt("adCounterbackimg", 3).commit();
        viewer = Robolectric.buildActivity(appsvilast_ActivityImageStandalone.class, open).setup().get();
        viewer.onBackPressed();
        assertEquals(3, prefs("mPrefs").getInt("adCounterbackimg", 0));
        prefs("mPrefs").edit().putInt("adCounterbackimg", 2).commit();
        viewer = Robolectric.buildActivity(appsvilast_ActivityImageStandalone.class, open).setup().get();
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        assertEquals(0, prefs("mPrefs").getInt("adCounterbackimg", 0));
    }

    @Test
    public void tapVideoOpensThumbnailThatDeletes() throws IOException {
        openSaved(true);
        // Position 0 is b, the video, so the tap opens VideoThumbNail with the path under
        // "StringIneedVideo".
        cell(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(b.getAbsolutePath(), open.getStringExtra("StringIneedVideo"));
        VideoThumbNail thumb = Robolectric.buildActivity(VideoThumbNail.class, open).setup().get();
        ImageView button = thumb.findViewById(R.id.download_image);
        // For this intent the button is enabled and shows the delete icon and the text "Delete".
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.delete_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("Delete", ((TextView) thumb.findViewById(R.id.download_text)).getText().toString());
        button.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        button.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deletion runs after one second, after which the file is gone and the thumbnail screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(b.exists());
        assertTrue(thumb.isFinishing());
    }

    @Test
    public void thumbnailSharesAndPlays() throws IOException {
        // The intent is built by hand here, so "isFromDownload" is set on it explicitly.
        VideoThumbNail thumb = Robolectric.buildActivity(VideoThumbNail.class, video(VideoThumbNail.class).putExtra("isFromDownload", true)).setup().get();
        sharesAndPlays(thumb);
    }

    @Test
    public void fullPlayerSharesPlaysAndDeletes() throws IOException {
        appsvilast_VdeoPlyerActvityFull full = fullPlayer();
        sharesAndPlays(full);
        // The full player's delete goes through the same confirmation, with a loading dialog and a
        // one-second delay.
        full.findViewById(R.id.delete_image).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        full.findViewById(R.id.delete_image).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(b.exists());
        assertTrue(full.isFinishing());
    }

    @Test
    public void fullPlayerLeaves() throws IOException {
        appsvilast_VdeoPlyerActvityFull full = fullPlayer();
        // Three ways out are checked: the back arrow, Back and Home, each on a new player.
        full.findViewById(R.id.back_arrow).performClick();
        assertTrue(full.isFinishing());
        full = fullPlayer();
        full.onBackPressed();
        assertTrue(full.isFinishing());
        full = fullPlayer();
        shadowOf(full).clickMenuItem(android.R.id.home);
        assertTrue(full.isFinishing());
        // Across the three exits the counter in "adCounter" ends at 1, from its default of 0.
        assertEquals(1, prefs("adCounter").getInt("adCounterbackvid", 0));
    }

    @Test
    public void fullPlayerHomeRollsBackOnFourthPress() throws IOException {
        // Traced values: Home at 3 leaves 3, and Home at 4 leaves 4.
        prefs("adCounter").edit().putInt("adCounterbackvid", 3).commit();
        appsvilast_VdeoPlyerActvityFull full = fullPlayer();
        shadowOf(full).clickMenuItem(android.R.id.home);
        assertTrue(full.isFinishing());
        assertEquals(3, prefs("adCounter").getInt("adCounterbackvid", 0));
        prefs("adCounter").edit().putInt("adCounterbackvid", 4).commit();
        full = fullPlayer();
        shadowOf(full).clickMenuItem(android.R.id.home);
        assertEquals(4, prefs("adCounter").getInt("adCounterbackvid", 0));
    }
}
