/*
 * Drives FormDetailActivity, the screen for an existing note, opened by tapping a row of
 * MainActivity's list. It covers showing the stored note with date and time split apart, saving an
 * edit, refusing an empty or taken title, asking before leaving with changes, moving the note to
 * the bin, reading it aloud and dictation. Each test seeds the note table through App.main and
 * checks it through column.
 */
package com.meldavo.recyclenotes;

import static com.meldavo.recyclenotes.App.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavo.recyclenotes.activity.FormDetailActivity;
import com.meldavo.recyclenotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FormDetailActivityTest {

    /**
     * Joins title and detail with a slash, one string per row in table order, so a single list
     * compares both fields of every note.
     */
    private static final String NOTES = "SELECT topic || '/' || detail FROM note";

    /** Taps the note at this place of MainActivity's list. */
    private static FormDetailActivity open(MainActivity main, int position) {
        App.item(main, position).performClick();
        return App.next(main, FormDetailActivity.class);
    }

    private static String text(FormDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheNoteAndItsDateAndTime() {
        FormDetailActivity detail = open(App.main("Apples", "red"), 0);
        assertEquals("Apples", text(detail, R.id.edt_title));
        assertEquals("red", text(detail, R.id.edt_detail));
        // The stored "01-02-2026 03:04:05" is split at the space into the date field and the time
        // field.
        assertEquals("01-02-2026", text(detail, R.id.txt_date));
        assertEquals("03:04:05", text(detail, R.id.txt_time));
    }

    @Test
    public void saveUpdatesTheNote() {
        MainActivity main = App.main("Apples", "red", "Bread", "white");
        FormDetailActivity detail = open(main, 0);
        App.type(detail, R.id.edt_detail, "green");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        assertTrue(detail.isFinishing());
        App.back(main);

        detail = open(main, 1);
        // The apostrophe checks that a title holding a quote is stored as typed.
        App.type(detail, R.id.edt_title, "Tom's bread");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        assertEquals(Arrays.asList("Apples/green", "Tom's bread/white"), column(NOTES));
        // Neither row keeps the seeded date, so saving writes a new one.
        assertFalse(column("SELECT date FROM note").contains("01-02-2026 03:04:05"));
        App.back(main);
        assertEquals("green", ((TextView) App.item(main, 0).findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void saveRefusesATakenOrEmptyTitle() {
        MainActivity main = App.main("Tom's list", "a", "Plain", "b");
        FormDetailActivity detail = open(main, 1);
        // "Tom's list" belongs to the other row, so it must count as taken, quote included.
        App.type(detail, R.id.edt_title, "Tom's list");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        assertEquals(detail.getString(R.string.title_exist), ShadowToast.getTextOfLatestToast());
        // An empty title is refused even when the detail changed; both rows stay as seeded.
        App.type(detail, R.id.edt_title, "");
        App.type(detail, R.id.edt_detail, "c");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        assertEquals(detail.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(Arrays.asList("Tom's list/a", "Plain/b"), column(NOTES));
    }

    @Test
    public void backAsksBeforeSavingAnEdit() {
        MainActivity main = App.main("Apples", "red");
        FormDetailActivity detail = open(main, 0);
        App.type(detail, R.id.edt_detail, "green");
        detail.onBackPressed();
        // Cancel leaves the screen without saving the edit; OK after the up arrow saves it.
        App.press(R.id.btn_cancel);
        assertTrue(detail.isFinishing());
        assertEquals(Collections.singletonList("Apples/red"), column(NOTES));
        App.back(main);

        detail = open(main, 0);
        App.type(detail, R.id.edt_detail, "green");
        App.up(detail);
        App.press(R.id.btn_ok);
        assertEquals(Collections.singletonList("Apples/green"), column(NOTES));

        // This new MainActivity seeds nothing, but the table still holds Apples, so place 0
        // exists; unedited, leaving shows no dialog.
        detail = open(App.main(), 0);
        int dialogs = App.dialogs();
        detail.onBackPressed();
        assertEquals(dialogs, App.dialogs());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteMovesTheNoteToTheBinAndKeepsOneThatSharesItsTitle() {
        // Two rows share the title Apples; only the opened one, Apples/red, may move to the bin,
        // while Apples/green stays.
        FormDetailActivity detail = open(App.main("Apples", "red", "Bread", "white", "Apples", "green"), 0);
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        App.press(R.id.btn_ok);
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList("Bread/white", "Apples/green"), column(NOTES));
        assertEquals(Collections.singletonList("Apples/red"), column("SELECT topic_bin || '/' || detail_bin FROM bin"));
    }

    @Test
    public void readSpeaksTitleAndDetailOnceTheEngineIsReady() {
        FormDetailActivity detail = open(App.main("Apples", "red"), 0);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        detail.findViewById(R.id.btn_read).performClick();
        // Until the engine reports SUCCESS through its init listener, the read button speaks
        // nothing.
        assertEquals(null, speech.getLastSpokenText());

        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        detail.findViewById(R.id.btn_read).performClick();
        // The spoken text labels both fields: "title. ", the title, ". detail. ", then the detail.
        assertEquals("title. Apples. detail. red", speech.getLastSpokenText());
    }

    @Test
    public void voiceGoesToTheFocusedField() {
        FormDetailActivity detail = open(App.main("Apples", "red"), 0);
        detail.findViewById(R.id.edt_title).requestFocus();
        FormActivityTest.dictate(detail, "pie");
        // Dictated words are appended to the text already there, with no space before and one
        // after: "Apples" plus "pie" gives "Applespie ".
        assertEquals("Applespie ", ((EditText) detail.findViewById(R.id.edt_title)).getText().toString());
    }
}
