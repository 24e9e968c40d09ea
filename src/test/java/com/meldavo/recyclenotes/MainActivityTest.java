/*
 * Drives MainActivity: listing every note, searching by title, switching between one and two
 * columns, opening a note, moving one to the bin by long press, and the about and rate menu items.
 * Notes seeded through App.main keep table order, which is also the list order. menuItem is shared
 * with other tests, which use it to pick toolbar items by ID.
 */
package com.meldavo.recyclenotes;

import static com.meldavo.recyclenotes.App.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.meldavo.recyclenotes.activity.FormDetailActivity;
import com.meldavo.recyclenotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsEveryNote() {
        MainActivity main = App.main("Apples", "red", "Bread", "white", "Cheese", "old");
        assertEquals(3, App.shown(main));
        // Rows follow insertion order, so place 1 holds the second note.
        assertEquals("Bread", ((TextView) App.item(main, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void searchFiltersByTitleIgnoringCaseAndTapsOpenTheShownNote() {
        MainActivity main = App.main("Apples", "red", "Bread", "white", "Pineapple", "sweet");
        // Case is ignored: "APP" matches Apples and Pineapple, then "pine" leaves only Pineapple.
        search(main, "APP", 2);
        search(main, "pine", 1);
        // Place 0 refers to the filtered list, so the tap opens Pineapple, not Apples.
        App.item(main, 0).performClick();
        assertEquals("Pineapple", shadowOf(main).getNextStartedActivity().getStringExtra("topic"));
        // An empty search shows all three notes again.
        search(main, "", 3);
    }

    private static void search(MainActivity main, String text, int expected) {
        App.type(main, R.id.txtSearch, text);
        // The filter works on a thread of its own and hands its result to the main thread.
        for (int i = 0; i < 200 && App.shown(main) != expected; i++) {
            SystemClock.sleep(10);
            App.idle();
        }
        assertEquals(expected, App.shown(main));
    }

    @Test
    public void layoutToggleSwitchesColumnsAndIconAndIsKept() {
        MainActivity main = App.main("Apples", "red");
        assertEquals(1, spans(main));
        // The grid item shows the grid icon while the list has one column.
        MenuItem grid = menuItem(main, R.id.action_grid);
        assertEquals(R.drawable.menu_grid, shadowOf(grid.getIcon()).getCreatedFromResId());

        main.onOptionsItemSelected(grid);
        assertEquals(2, spans(main));
        assertEquals(R.drawable.menu_linear, shadowOf(grid.getIcon()).getCreatedFromResId());

        // A new MainActivity still has two columns and the list icon, so the choice is stored, and
        // switching back is stored as well.
        MainActivity again = App.main();
        assertEquals(2, spans(again));
        assertEquals(R.drawable.menu_linear, shadowOf(menuItem(again, R.id.action_grid).getIcon()).getCreatedFromResId());
        again.onOptionsItemSelected(menuItem(again, R.id.action_grid));
        assertEquals(1, spans(App.main()));
    }

    private static int spans(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    static MenuItem menuItem(MainActivity main, int id) {
        // Runs queued main-thread tasks before reading the toolbar menu.
        App.idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void tapOpensTheNote() {
        MainActivity main = App.main("Apples", "red", "Bread", "white");
        App.item(main, 1).performClick();
        FormDetailActivity detail = App.next(main, FormDetailActivity.class);
        assertEquals("Bread", ((TextView) detail.findViewById(R.id.edt_title)).getText().toString());
        assertEquals("white", ((TextView) detail.findViewById(R.id.edt_detail)).getText().toString());
        // Only the date part of the stored date and time reaches this field.
        assertEquals("01-02-2026", ((TextView) detail.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void longPressMovesTheNoteToTheBinOnOkOnly() {
        MainActivity main = App.main("Apples", "red", "Bread", "white");
        App.item(main, 0).performLongClick();
        // Cancel leaves both notes listed and the bin empty.
        App.press(R.id.btn_cancel);
        assertEquals(2, App.shown(main));
        assertEquals(Collections.emptyList(), column("SELECT topic_bin FROM bin"));

        App.item(main, 0).performLongClick();
        // OK removes Apples from the list and the note table and adds it, title and detail, to the
        // bin.
        App.press(R.id.btn_ok);
        assertEquals(1, App.shown(main));
        assertEquals(Collections.singletonList("Bread"), column("SELECT topic FROM note"));
        assertEquals(Arrays.asList("Apples", "red"), column("SELECT topic_bin FROM bin UNION ALL SELECT detail_bin FROM bin"));
    }

    @Test
    public void longPressMovesOnlyThatNoteWhenAnotherSharesItsTitle() {
        MainActivity main = App.main("Apples", "red", "Apples", "green");
        // With two notes titled Apples, only the pressed one, "green", moves; "red" stays.
        App.item(main, 1).performLongClick();
        App.press(R.id.btn_ok);
        assertEquals(Collections.singletonList("red"), column("SELECT detail FROM note"));
        assertEquals(Collections.singletonList("green"), column("SELECT detail_bin FROM bin"));
    }

    @Test
    public void aboutShowsVersionAndEmail() {
        MainActivity main = App.main();
        main.onOptionsItemSelected(menuItem(main, R.id.action_about));
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail)).getText().toString();
        // The text starts with the version line, a newline, the email label and ": "; what follows
        // is not checked.
        assertTrue(text.startsWith(main.getString(R.string.version) + "\n" + main.getString(R.string.email) + ": "));
        App.press(R.id.btn_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateOpensTheStoreListing() {
        MainActivity main = App.main();
        main.onOptionsItemSelected(menuItem(main, R.id.action_ratting));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The rate item must open a view intent for the app's own store page, named by its
        // package.
        assertEquals("market://details?id=com.meldavo.recyclenotes", intent.getDataString());
    }
}
