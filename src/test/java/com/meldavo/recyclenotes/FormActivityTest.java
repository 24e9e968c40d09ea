/*
 * Drives FormActivity, the screen for a new note: saving with a toast, refusing an empty or
 * already used title, asking before leaving with unsaved text, and putting dictated words into the
 * focused field. Each test starts MainActivity through App, opens the form with the add button,
 * and reads results back from the note table.
 */
package com.meldavo.recyclenotes;

import static com.meldavo.recyclenotes.App.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavo.recyclenotes.activity.FormActivity;
import com.meldavo.recyclenotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    /** The add button of MainActivity opens the form. */
    private static FormActivity openForm(MainActivity main) {
        main.findViewById(R.id.btn_add).performClick();
        return App.next(main, FormActivity.class);
    }

    @Test
    public void saveStoresTheNoteAndListsIt() {
        MainActivity main = App.main();
        FormActivity form = openForm(main);
        App.type(form, R.id.edt_title, "Shopping");
        App.type(form, R.id.edt_detail, "milk, eggs");
        shadowOf(form).clickMenuItem(R.id.action_save);

        assertEquals(form.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // UNION ALL keeps the topic rows before the detail rows, so with one note the list is its
        // title followed by its detail.
        assertEquals(Arrays.asList("Shopping", "milk, eggs"), column("SELECT topic FROM note UNION ALL SELECT detail FROM note"));
        // The stored date must have the shape two digits, two digits, four digits, a space, then a
        // time with seconds.
        assertTrue(column("SELECT date FROM note").get(0).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The new note only shows once MainActivity is back in front.
        App.back(main);
        assertEquals("Shopping", ((TextView) App.item(main, 0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void saveRefusesAnEmptyOrTakenTitle() {
        FormActivity form = openForm(App.main("Shopping", "milk"));
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals(form.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());

        App.type(form, R.id.edt_title, "Shopping");
        App.type(form, R.id.edt_detail, "bread");
        shadowOf(form).clickMenuItem(R.id.action_save);
        // A title already in the table is refused even with new detail; the form stays open and
        // the table keeps only the first note.
        assertEquals(form.getString(R.string.title_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(Collections.singletonList("milk"), column("SELECT detail FROM note"));
    }

    @Test
    public void backAsksBeforeSaving() {
        FormActivity form = openForm(App.main());
        App.type(form, R.id.edt_title, "Kept");
        // With typed text, back opens a dialog whose OK saves "Kept" and finishes.
        form.onBackPressed();
        App.press(R.id.btn_ok);
        assertTrue(form.isFinishing());

        form = openForm(App.main());
        App.type(form, R.id.edt_title, "Dropped");
        // The up arrow asks the same question; Cancel drops "Dropped" but still leaves the screen.
        App.up(form);
        App.press(R.id.btn_cancel);
        assertTrue(form.isFinishing());
        assertEquals(Collections.singletonList("Kept"), column("SELECT topic FROM note"));

        // With nothing typed, leaving shows no dialog, which the unchanged dialog count proves.
        form = openForm(App.main());
        int dialogs = App.dialogs();
        form.onBackPressed();
        assertEquals(dialogs, App.dialogs());
        assertTrue(form.isFinishing());
    }

    @Test
    public void voiceGoesToTheFocusedField() {
        FormActivity form = openForm(App.main());
        form.findViewById(R.id.edt_detail).requestFocus();
        dictate(form, "buy milk");
        // Only the recognizer's first result is used, followed by one space; the second result,
        // "other", is ignored.
        assertEquals("buy milk ", ((EditText) form.findViewById(R.id.edt_detail)).getText().toString());
        form.findViewById(R.id.edt_title).requestFocus();
        dictate(form, "Shopping");
        assertEquals("Shopping ", ((EditText) form.findViewById(R.id.edt_title)).getText().toString());
    }

    /** Taps the voice button and hands the recognizer's words back. */
    static void dictate(Activity form, String words) {
        form.findViewById(R.id.btn_voice).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // Two candidates are handed back, as a recognizer may return several.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words, "other")));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
    }
}
