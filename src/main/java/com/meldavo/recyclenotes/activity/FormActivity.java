/*
 * Lets the user write a note with a title and detail, optionally dictated by speech, and stores it
 * as a row in the note table of the app's private SQLite database named "database". Before any
 * insert, every stored topic is scanned, and an empty or already used title is never inserted. The
 * toolbar save item inserts at once and keeps the form open when the insert is refused. Back and
 * toolbar navigation leave without saving on an empty or used title, and otherwise ask through a
 * dialog whose two buttons both finish the activity. On each resume, the status bar and background
 * are tinted with colors read through SharedPrefsUtil.
 */
package com.meldavo.recyclenotes.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.util.ColorUtil;
import com.meldavo.recyclenotes.util.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FormActivity extends AppCompatActivity {

    /**
     * Request code that matches the speech result in onActivityResult back to the voice button.
     */
    private static final int REQUEST_VOICE_RECOGINITION = 10001;
    /**
     * One Toast is created in innitInstances and reused for every message, with setText called
     * before each show.
     */
    private Toast toast;

    // Views
    private Toolbar toolbar;
    private ConstraintLayout mainLayout;
    private EditText edtTitle;
    private EditText edtDetail;
    private LinearLayout btnVoice;

    // Database access
    private Cursor cursor;
    /**
     * Both save paths reopen and close these, so no connection or cursor stays open between calls.
     */
    private SQLiteDatabase db;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        // Must run before innitToolbar and the listeners below, because they read the view fields
        // it assigns.
        innitInstances();
        innitToolbar();

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        // Voice recognition
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // When the default locale's display language equals this name, recognition is
                    // requested in th-TH; otherwise the recognizer picks its own language.
                    if (Locale.getDefault().getDisplayLanguage().equals("ไทย")) {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "th-TH");
                    }
                    // The recognized text arrives in onActivityResult under
                    // REQUEST_VOICE_RECOGINITION.
                    startActivityForResult(intent, REQUEST_VOICE_RECOGINITION);
                } catch (ActivityNotFoundException ex) {
                    // With no activity able to handle speech recognition, a store listing for a
                    // recognizer app is opened instead.
                    Intent intentUrl = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://market.android.com/details?id="
                                    + "com.google.android.googlequicksearchbox"));

                    startActivity(intentUrl);
                }
            }
        });
    }

    private void innitInstances() {
        toolbar = findViewById(R.id.toolbar);
        mainLayout = findViewById(R.id.layout_main);
        edtTitle = findViewById(R.id.edt_title);
        edtDetail = findViewById(R.id.edt_detail);
        btnVoice = findViewById(R.id.btn_voice);

        // Starts with empty text, because each caller sets its own message before showing it.
        toast = Toast.makeText(FormActivity.this, "", Toast.LENGTH_SHORT);
    }

    private void innitToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation takes the same confirm-and-leave path as the back key.
                doBackSave();
            }
        });
    }

    /**
     * Saves straight from the menu. For example, if "Shopping" is already stored, only the
     * title_exist toast appears and the activity stays open for editing.
     */
    private void doSave() {
        // variable
        String title = edtTitle.getText().toString();
        String detail = edtDetail.getText().toString();
        boolean exist = false;

        // Date time
        Calendar c = Calendar.getInstance();
        // Pattern is day-month-year with 24-hour time. It is stored as text in the row's last
        // column.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strDate = sdf.format(c.getTime());

        // Call database
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        cursor = db.rawQuery("SELECT topic FROM note", null);

        if (cursor.moveToFirst()) {
            do {
                // Uses an exact, case-sensitive match, so "Note" and "note" count as different
                // titles.
                if (cursor.getString(0).equals(title)) {
                    exist = true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        if(exist == false) {
            if (title.length() != 0) {
                // Title, detail and date are bound as parameters, so quotes in them need no
                // escaping. The first column receives null.
                db.execSQL("INSERT INTO note VALUES(null, ?, ?, ?)",
                        new Object[]{title, detail, strDate});

                toast.setText(R.string.save);
                toast.show();

                hideSoftKeyboard();
                // Finishes only after a successful insert; both refusals below leave the form
                // open.
                finish();
            } else {
                toast.setText(R.string.no_data);
                toast.show();
            }
        } else {
            toast.setText(R.string.title_exist);
            toast.show();
        }
        // Reached on every branch, so the connection opened above is always closed.
        db.close();
    }

    // Save button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Do save on click button
        if (id == R.id.action_save) {
            doSave();
        }

        // The home button is not handled here; the toolbar's navigation listener handles it.
        return super.onOptionsItemSelected(item);
    }

    // Save when device pressed the back bottom
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so doBackSave alone decides when the activity
        // finishes.
        doBackSave();
    }

    /**
     * Runs the same duplicate scan as doSave, but any outcome leads toward leaving. Title and
     * detail are captured as finals when back is pressed, so the dialog saves those values.
     */
    private void doBackSave() {
        // variable
        final String title = edtTitle.getText().toString();
        final String detail = edtDetail.getText().toString();
        boolean exist = false;

        // Call database
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        cursor = db.rawQuery("SELECT topic FROM note", null);

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(0).equals(title)) {
                    exist = true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closed before the dialog appears, because the OK handler opens its own connection.
        db.close();

        // Save data
        if(exist == false) {
            if (title.length() != 0) {
                // Inflated with a null parent, because the view becomes the dialog's whole
                // content.
                View view = LayoutInflater.from(FormActivity.this).inflate(R.layout.dialog_confirm, null);

                final AlertDialog mAlertDialog = new AlertDialog.Builder(FormActivity.this)
                        .setView(view)
                        .create();

                if (mAlertDialog.getWindow() != null) {
                    // A transparent window lets the dialog_confirm layout's own background set the
                    // visible shape.
                    mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(FormActivity.this, R.color.transparent));
                }

                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_detail = view.findViewById(R.id.tv_detail);
                Button btn_ok = view.findViewById(R.id.btn_ok);
                Button btn_cancel = view.findViewById(R.id.btn_cancel);

                tv_title.setText(R.string.save_note);
                tv_detail.setText(R.string.save_detail);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Date time
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        // The timestamp is taken when OK is pressed, not when back was pressed.
                        String strDate = sdf.format(c.getTime());

                        // Save title, detail, date
                        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
                        db.execSQL("INSERT INTO note VALUES(null, ?, ?, ?)",
                                new Object[]{title, detail, strDate});
                        db.close();

                        toast.setText(R.string.save);
                        toast.show();

                        mAlertDialog.dismiss();
                        hideSoftKeyboard();
                        finish();
                    }
                });

                // Cancel discards the note but still leaves the screen.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                        hideSoftKeyboard();
                        finish();
                    }
                });

                mAlertDialog.show();
            } else {
                // An empty title has nothing to save, so the activity simply closes.
                finish();
            }
        } else {
            // A title that is already used closes the screen without saving or any message, and
            // the typed text is dropped.
            finish();
        }
    }

    private void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VOICE_RECOGINITION) {
            // Ignores cancelled or failed recognition and results that carry no data.
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (result != null) {
                    if (edtTitle.hasFocus()) {
                        // Appends the first, best-ranked candidate with a trailing space, so
                        // repeated dictations don't run together. Text goes to the title only
                        // while it has focus, and to the detail otherwise.
                        edtTitle.append(result.get(0) + " ");
                    } else {
                        edtDetail.append(result.get(0) + " ");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set color main
        int colorMain = SharedPrefsUtil.getInstance().getColorMain(FormActivity.this);
        int colorNote = SharedPrefsUtil.getInstance().getColorNote(FormActivity.this);
        setStatusBarColor(colorMain);
        mainLayout.setBackground(ColorUtil.setDrawableColor(FormActivity.this, mainLayout, colorNote));
    }

    public void setStatusBarColor(int colorStatusBar) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // When both the status bar and the navigation bar are black, the flag is cleared and
            // the system draws its default bars. Otherwise the flag is set, which the status bar
            // color needs in order to take effect.
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusBar);
        }
    }
}
