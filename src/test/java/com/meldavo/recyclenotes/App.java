package com.meldavo.recyclenotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.recyclenotes.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app as a user would, and reads its database, for the tests.
 */
final class App {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
    }

    /** The first column of every row that the query returns. */
    static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = db(); Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * Starts MainActivity with these notes (title, detail, title, detail, ...) in the note table,
     * all dated 01-02-2026 03:04:05.
     */
    static MainActivity main(String... notes) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try (SQLiteDatabase db = db()) {
            for (int i = 0; i < notes.length; i += 2) {
                db.execSQL("INSERT INTO note VALUES(null, ?, ?, '01-02-2026 03:04:05')", new Object[]{notes[i], notes[i + 1]});
            }
        }
        controllers.put(controller.get(), controller);
        // Back from another screen: onResume reads the table again.
        return controller.pause().resume().get();
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to this activity from the screen it opened. */
    static void back(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** The item view at this place of the activity's recyclerView, laid out as shown. */
    static View item(Activity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int shown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    /** Presses a button of the dialog on top. */
    static void press(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows");
        }
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** How many dialogs have shown so far. */
    static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** The toolbar's up arrow. */
    static void up(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null
                    && toolbar.getChildAt(i).getContentDescription().equals(toolbar.getNavigationContentDescription())) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no up arrow");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
