/*
 * Drives the bin screens under Robolectric and checks both what the list shows and what the bin
 * and note tables hold. Each test first calls bin(), which adds notes in MainActivity, moves them
 * to the bin with a long press and OK each, and opens the bin from the menu. Tests then act on the
 * bin list or on an entry opened with open(), and compare query results against "title/detail"
 * strings in row order.
 */
package com.meldavo.recyclenotes;

import static com.meldavo.recyclenotes.App.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.meldavo.recyclenotes.activity.MainActivity;
import com.meldavo.recyclenotes.activity.TrashActivity;
import com.meldavo.recyclenotes.activity.TrashDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    /**
     * Joins each bin row's title and detail with a slash, so one list of strings such as
     * "Apples/red" checks both columns and their order at once.
     */
    private static final String BIN = "SELECT topic_bin || '/' || detail_bin FROM bin";

    /**
     * Puts the notes (title, detail, ...) in the bin with a long press in MainActivity each, and
     * opens the bin from the menu.
     */
    private static TrashActivity bin(String... notes) {
        MainActivity main = App.main(notes);
        // Notes come as title, detail pairs, so the loop steps by two: three pairs give i = 0, 2,
        // 4 and three long presses. Each press takes row 0, and the tests expect the bin in the
        // order the notes were given, e.g. Apples, then Bread.
        for (int i = 0; i < notes.length; i += 2) {
            App.item(main, 0).performLongClick();
            App.press(R.id.btn_ok);
        }
        main.onOptionsItemSelected(MainActivityTest.menuItem(main, R.id.action_bin));
        // Opening the bin must finish MainActivity, so going back later has to start it again.
        assertTrue(main.isFinishing());
        return App.next(main, TrashActivity.class);
    }

    private static TrashDetailActivity open(TrashActivity trash, int position) {
        App.item(trash, position).performClick();
        return App.next(trash, TrashDetailActivity.class);
    }

    @Test
    public void listsTheBinAndGoesBackToTheNotes() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white");
        assertEquals(2, App.shown(trash));
        assertEquals("Bread", ((TextView) App.item(trash, 1).findViewById(R.id.tv_title)).getText().toString());
        trash.onBackPressed();
        assertTrue(trash.isFinishing());
        App.next(trash, MainActivity.class);

        // With no notes the loop runs zero times, so this checks the up action on an empty bin.
        trash = bin();
        App.up(trash);
        assertTrue(trash.isFinishing());
        App.next(trash, MainActivity.class);
    }

    @Test
    public void longPressDeletesThatEntryOnly() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white", "Cheese", "old");
        // Row 1 is Bread; the check below shows only that row goes and the others keep their
        // order.
        App.item(trash, 1).performLongClick();
        App.press(R.id.btn_ok);
        assertEquals(Arrays.asList("Apples/red", "Cheese/old"), column(BIN));
        assertEquals(2, App.shown(trash));
    }

    @Test
    public void emptyingTheBin() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white");
        shadowOf(trash).clickMenuItem(R.id.action_delete);
        App.press(R.id.btn_ok);
        assertEquals(Collections.emptyList(), column(BIN));
        assertEquals(0, App.shown(trash));

        // The bin is now empty, so the same menu item must answer with the no_bin toast.
        shadowOf(trash).clickMenuItem(R.id.action_delete);
        assertEquals(trash.getString(R.string.no_bin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapAfterTheEmptyBinDialogWasDismissedOpensTheEntry() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white");
        shadowOf(trash).clickMenuItem(R.id.action_delete);
        // Cancelling the empty-bin dialog instead of pressing OK must leave both entries in place,
        // so a tap on row 1 still opens Bread.
        ShadowDialog.getLatestDialog().cancel();
        TrashDetailActivity detail = open(trash, 1);
        assertEquals("Bread", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("white", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void restorePutsTheEntryBackUnlessItsTitleIsTaken() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white");
        TrashDetailActivity detail = open(trash, 0);
        detail.findViewById(R.id.btn_restore).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Collections.singletonList("Bread/white"), column(BIN));
        assertEquals(Collections.singletonList("Apples/red"), column("SELECT topic || '/' || detail FROM note"));
        assertFalse(column("SELECT date FROM note").contains("01-02-2026 03:04:05"));

        // After a restore the list must show one row, so it is reloaded on return.
        App.back(trash);
        assertEquals(1, App.shown(trash));
        // A live note titled Bread makes the remaining Bread entry clash: restore must toast
        // cannot_restore, keep the screen open and leave the bin unchanged.
        App.db().execSQL("INSERT INTO note VALUES(null, 'Bread', 'new', '')");
        detail = open(trash, 0);
        detail.findViewById(R.id.btn_restore).performClick();
        assertEquals(detail.getString(R.string.cannot_restore), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(Collections.singletonList("Bread/white"), column(BIN));
    }

    @Test
    public void deleteRemovesTheEntryForGood() {
        TrashActivity trash = bin("Apples", "red", "Bread", "white");
        TrashDetailActivity detail = open(trash, 1);
        detail.findViewById(R.id.btn_delete).performClick();
        App.press(R.id.btn_ok);
        assertTrue(detail.isFinishing());
        assertEquals(Collections.singletonList("Apples/red"), column(BIN));
        // Both notes were binned, so an empty note table shows the deleted entry was not restored.
        assertEquals(Collections.emptyList(), column("SELECT topic FROM note"));
        App.back(trash);
        assertEquals(1, App.shown(trash));
    }
}
