/*
 * Checks the colour picker: its twelve swatches, single selection, OK saving the chosen set, and
 * that set colouring the status bar and a main view of every screen. Colour and view IDs are
 * looked up by name, so a loop can build names such as "color_5_note" or "color3_selected".
 */
package com.meldavo.recyclenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meldavo.recyclenotes.activity.FormActivity;
import com.meldavo.recyclenotes.activity.FormDetailActivity;
import com.meldavo.recyclenotes.activity.MainActivity;
import com.meldavo.recyclenotes.activity.TrashActivity;
import com.meldavo.recyclenotes.activity.TrashDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorThemeTest {

    /**
     * Turns a colour resource name into its colour value through getIdentifier, for example
     * "color_5_main" for the main colour of set 5.
     */
    private static int color(Context context, String name) {
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    private static View swatch(Dialog picker, String name) {
        return picker.findViewById(picker.getContext().getResources().getIdentifier(name, "id", picker.getContext().getPackageName()));
    }

    /**
     * The solid fill of the view's shape background, as set through GradientDrawable.setColor.
     */
    private static int fill(Activity activity, int viewId) {
        return ((GradientDrawable) activity.findViewById(viewId).getBackground()).getColor().getDefaultColor();
    }

    /**
     * The status bar always takes the set's "_main" colour; part names the colour the view's fill
     * should have, such as "bg" or "note".
     */
    private static void assertColors(Activity activity, int viewId, String set, String part) {
        assertEquals(color(activity, set + "_main"), activity.getWindow().getStatusBarColor());
        assertEquals(color(activity, set + "_" + part), fill(activity, viewId));
    }

    private static Dialog openPicker(MainActivity main) {
        main.onOptionsItemSelected(MainActivityTest.menuItem(main, R.id.action_background));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedSetColoursEveryScreen() {
        MainActivity main = App.main("Apples", "red", "Bread", "white");
        // Moves Bread to the bin, so the bin list later has an entry to open.
        App.item(main, 1).performLongClick();
        App.press(R.id.btn_ok);
        Dialog picker = openPicker(main);
        for (int n = 1; n <= 12; n++) {
            GradientDrawable shape = (GradientDrawable) swatch(picker, "color" + n).getBackground();
            assertEquals(color(main, "color_" + n + "_note"), shape.getColor().getDefaultColor());
        }
        // Tapping 3 and then 5 must leave only the check mark of 5 showing.
        swatch(picker, "color3").performClick();
        swatch(picker, "color5").performClick();
        for (int n = 1; n <= 12; n++) {
            assertEquals(n == 5 ? View.VISIBLE : View.INVISIBLE, swatch(picker, "color" + n + "_selected").getVisibility());
        }
        App.press(R.id.btn_ok);
        // OK saves the set and finishes MainActivity, which starts a fresh one that App.next picks
        // up.
        assertTrue(main.isFinishing());

        main = App.next(main, MainActivity.class);
        assertColors(main, R.id.btn_add, "color_5", "main");
        assertColors(main, R.id.imgMainBG, "color_5", "bg");
        main.findViewById(R.id.btn_add).performClick();
        assertColors(App.next(main, FormActivity.class), R.id.layout_main, "color_5", "note");
        // Apples is still at place 0, since Bread went to the bin.
        App.item(main, 0).performClick();
        assertColors(App.next(main, FormDetailActivity.class), R.id.layout_main, "color_5", "note");
        main.onOptionsItemSelected(MainActivityTest.menuItem(main, R.id.action_bin));
        TrashActivity trash = App.next(main, TrashActivity.class);
        assertColors(trash, R.id.imgMainBG, "color_5", "bg");
        App.item(trash, 0).performClick();
        assertColors(App.next(trash, TrashDetailActivity.class), R.id.layout_main, "color_5", "note");
    }

    @Test
    public void okWithNoSwatchTappedSavesNothing() {
        MainActivity main = App.main();
        openPicker(main);
        App.press(R.id.btn_ok);
        assertFalse(main.isFinishing());
        // Nothing is stored under "color_main", and the screen keeps set 1, the colours used when
        // no set is saved.
        assertFalse(main.getSharedPreferences("note_preferences", Context.MODE_PRIVATE).contains("color_main"));
        assertColors(main, R.id.btn_add, "color_1", "main");
    }
}
