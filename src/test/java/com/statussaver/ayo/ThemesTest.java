/*
 * Robolectric tests of the theme picker, driven by the "selected_theme" entry in the "mPrefs"
 * preferences file, which the tests expect the app to read and write. openThemes walks from the
 * main screen through the navigation drawer into ThemesActivity and returns its grid. The grid
 * tiles should reflect the saved theme, and a click should save the new theme about three seconds
 * later and restart the main screen. Each test writes the preference before building any activity,
 * because the activities are expected to read it as they are created.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;

import com.PelvaVex.forWhatsapp.themes.ThemesActivity;
import com.PelvaVex.forWhatsapp.ui.About;
import com.PelvaVex.forWhatsapp.ui.HowToUse;
import com.PelvaVex.forWhatsapp.ui.OrangeThemeActivity;
import com.PelvaVex.forWhatsapp.ui.Settings;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * The adapter's item order: index 2 is "Green" and index 7 is "Pink", which the tests click
     * and save.
     */
    private static final List<String> NAMES = List.of("Blue", "Orange", "Green", "Purple", "Grey", "Default", "Yellow", "Pink", "Black", "Red");
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mPrefs", Context.MODE_PRIVATE);

    @Before
    public void grant() {
        // Runs before each test so the activities built later find storage access already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Because resolveAttribute is called with resolveRefs set to true, value.data holds the final
     * colour int, which can be compared directly with app.getColor.
     */
    private static int primary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * The themes screen is built from the intent that main actually started, so it receives
     * whatever extras main put on it; idling the main looper runs posted work so the grid has its
     * children before they are read.
     */
    private GridView openThemes() {
        Activity main = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_themes, 0);
        Activity themes = Robolectric.buildActivity(ThemesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return themes.findViewById(R.id.themes_gv);
    }

    @Test
    public void savedThemeTileHasFilledHeartAndColourAndIsAlreadySelected() {
        prefs.edit().putString("selected_theme", "Pink").commit();
        GridView grid = openThemes();
        String[] colours = app.getResources().getStringArray(R.array.themePrimaryColor);
        assertEquals(10, grid.getChildCount());
        for (int i = 0; i < 10; i++) {
            View tile = grid.getChildAt(i);
            // Index 7 maps to "Pink" in NAMES, which is the theme saved above.
            boolean saved = i == 7;
            assertEquals(NAMES.get(i), grid.getAdapter().getItem(i));
            assertEquals(saved ? R.drawable.heart : R.drawable.heart_un,
                    shadowOf(tile.findViewById(R.id.checked).getBackground()).getCreatedFromResId());
            // The saved tile is tinted with its own entry in themePrimaryColor, and every other
            // tile with the fixed "#8DF1F1F1"; both use SRC_IN.
            assertEquals(new PorterDuffColorFilter(Color.parseColor(saved ? colours[i] : "#8DF1F1F1"), PorterDuff.Mode.SRC_IN),
                    tile.findViewById(R.id.color).getBackground().getColorFilter());
        }
        // Clicking the tile that is already saved should only show a toast, leaving the progress
        // circle hidden.
        grid.performItemClick(grid.getChildAt(7), 7, 0);
        assertEquals("Already selected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.getRootView().findViewById(R.id.progress_circular).getVisibility());
    }

    @Test
    public void pickingAThemeRestartsTheMainScreenInItsColours() {
        GridView grid = openThemes();
        Activity themes = (Activity) grid.getContext();
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(View.VISIBLE, themes.findViewById(R.id.progress_circular).getVisibility());
        // Together with the 100 ms step below, this pins the save to a point between 2.9 s and 3 s
        // after the click: nothing is stored at 2900 ms, and "Green" is stored by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(prefs.getString("selected_theme", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Green", prefs.getString("selected_theme", null));
        // themePosition is static, so its value can carry over into later tests in the same
        // process.
        assertEquals(2, OrangeThemeActivity.themePosition);
        Intent restart = shadowOf(themes).getNextStartedActivity();
        assertEquals(appsvilast_startMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(themes.isFinishing());
        // Rebuilding main from the restart intent shows that it starts in the newly saved green
        // colour.
        Activity main = Robolectric.buildActivity(appsvilast_startMainActivity.class, restart).setup().get();
        assertEquals(app.getColor(R.color.colorThemeGreen), primary(main));
    }

    @Test
    public void everyScreenAppliesTheSavedThemeAndOrangeScreenItsOwn() {
        prefs.edit().putString("selected_theme", "Purple").commit();
        for (Class<? extends Activity> screen : List.of(ThemesActivity.class, Settings.class, About.class, HowToUse.class))
            assertEquals(screen.getSimpleName(), app.getColor(R.color.colorThemePurple), primary(Robolectric.buildActivity(screen).setup().get()));
        // OrangeThemeActivity is expected to keep orange even though Purple is the saved theme.
        assertEquals(app.getColor(R.color.colorThemeOrange), primary(Robolectric.buildActivity(OrangeThemeActivity.class).setup().get()));
    }
}
