/*
 * Shows one saved note for editing and writes changes back to the note table in the app's private
 * SQLite database. onCreate finds the views, sets up the toolbar, binds a text-to-speech engine
 * and fills the fields from the intent extras. The title and detail it receives stay in fTopic and
 * fDetail and serve as the key for every later update or delete. The menu save, the back key and
 * the toolbar arrow each scan the stored titles before running an UPDATE, and delete moves the
 * note into the bin table. Voice input fills the same two fields that read-aloud speaks, and
 * onResume recolors the screen from stored preferences.
 */
package com.meldavo.recyclenotes.activity;

import android.app.Activity;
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
import android.speech.tts.TextToSpeech;
import android.util.Log;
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

public class FormDetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Request code passed to startActivityForResult for dictation; onActivityResult only acts on
     * results carrying this code.
     */
    private static final int REQUEST_VOICE_RECOGINITION = 10001;

    private Toolbar toolbar;
    private ConstraintLayout mainLayout;

    private EditText edtTitle, edtDetail;
    private TextView tvDate, tvTime;

    /**
     * Shared by both save paths and delete; each opens it with openOrCreateDatabase before use
     * rather than keeping one connection for the activity's life.
     */
    private SQLiteDatabase db;
    private Cursor c;

    /**
     * Title and detail as they were when the note was opened. They are compared with the edited
     * text to detect changes, and fTopic is the WHERE key of every UPDATE.
     */
    private String fTopic, fDetail;

    private TextToSpeech tts;

    private LinearLayout btnRead, btnVoice;

    /**
     * One Toast is reused, with its text swapped before each show.
     */
    private Toast toast;

    public FormDetailActivity() {
        // Starting from empty strings lets the equals checks in doSave and doBackSave run even
        // when the intent carries no extras.
        fTopic = "";
        fDetail = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_detail);

        innitInstances();
        innitToolbar();
        innitTextToSpeech();

        // Keeps the keyboard from covering the note when the screen opens with a field focused.
        hideSoftKeyboard();

        if (getIntent().getExtras() != null) {
            setData(getIntent().getExtras());
        }

        // Tapping the background outside the fields closes the keyboard.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });

        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    String currentLanguage = Locale.getDefault().getDisplayLanguage();
                    // The Thai tag is requested only when the default locale's display language is
                    // the Thai name; otherwise the recognizer keeps its own default language.
                    if (currentLanguage.equals("ไทย"))
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "th-TH");
                    startActivityForResult(intent, REQUEST_VOICE_RECOGINITION);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles speech recognition, a store listing for a search
                    // app is opened instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + "com.google.android.googlequicksearchbox"));
                    startActivity(i);
                }
            }
        });
    }

    private void innitInstances() {
        toolbar = findViewById(R.id.toolbar);
        mainLayout = findViewById(R.id.layout_main);
        edtTitle = findViewById(R.id.edt_title);
        edtDetail = findViewById(R.id.edt_detail);
        tvDate = findViewById(R.id.txt_date);
        tvTime = findViewById(R.id.txt_time);
        btnRead = findViewById(R.id.btn_read);
        btnVoice = findViewById(R.id.btn_voice);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void innitToolbar() {
        setSupportActionBar(toolbar);
        // The home arrow is shown here, but its click goes to the navigation listener below, not
        // to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackSave();
            }
        });
    }

    private void innitTextToSpeech() {
        // Binds to an engine named by package; because this activity is the init listener, onInit
        // runs once binding finishes, and only then is the read button wired.
        tts = new TextToSpeech(this, this, "com.google.android.tts");
    }

    /**
     * With extras present, a missing key makes the matching field and fTopic or fDetail null.
     */
    private void setData(Bundle bundle) {
        String date = null;
        if (bundle != null) {
            fTopic = bundle.getString("topic");
            fDetail = bundle.getString("detail");
            date = bundle.getString("date");
        }
        edtTitle.setText(fTopic);
        edtDetail.setText(fDetail);

        try {
            if (date != null) {
                // Expects the stored dd-MM-yyyy HH:mm:ss form: characters 0 to 9 are the date, 10
                // is the space, 11 to 18 the time. A shorter string throws and both labels are
                // blanked.
                tvDate.setText(date.substring(0, 10));
                tvTime.setText(date.substring(11, 19));
            } else {
                tvDate.setText("");
                tvTime.setText("");
            }
        } catch (StringIndexOutOfBoundsException e) {
            tvDate.setText("");
            tvTime.setText("");
        }
    }

    /**
     * Menu save. It scans every stored title for a clash, then updates the row whose title is
     * fTopic, stamping the current time.
     */
    private void doSave() {
        boolean isDuplicate = false;

        String topic = edtTitle.getText().toString();
        String detail = edtDetail.getText().toString();

        Calendar calendar = Calendar.getInstance();
        // Same pattern that setData splits at positions 10 and 11, so a saved note reopens with
        // its date and time shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = dateFormat.format(calendar.getTime());

        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        c = db.rawQuery("SELECT topic,detail FROM note", null);
        c.moveToFirst();

        // A title is taken if another note uses it. This note's own title, kept unchanged, is not.
        do {
            String rowTopic = c.getString(0);
            String rowDetail = c.getString(1);
            // Example: opened as A with rows A and B. Editing the title to B matches row B and
            // stays a duplicate, so title_exist is shown. Keeping A and editing only the detail
            // goes through.
            if (rowTopic.equals(topic)) {
                isDuplicate = true;
            }
            if (rowTopic.equals(topic) && rowDetail.equals(detail)) {
                isDuplicate = true;
            }
            // This condition does not depend on the row. So when the title is unchanged, the
            // result is always "not duplicate", whatever any row matched.
            if (fTopic.equals(topic)) {
                isDuplicate = false;
            }
        } while (c.moveToNext());
        c.close();
        db.close();

        if (!isDuplicate) {
            // An empty title is refused with no_data and nothing is written.
            if (topic.length() != 0) {
                db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
                // The WHERE clause matches the title the note had when it was opened, not the
                // edited one. Doubling each single quote lets the text sit inside the
                // single-quoted SQL literals.
                String sql = "UPDATE note SET topic='" + topic.replace("'", "''") + "', detail='" + detail.replace("'", "''") + "', date='" + date + "' WHERE topic='" + fTopic.replace("'", "''") + "'";
                Log.d("sql", sql);
                db.execSQL(sql);
                db.close();
                toast.setText(R.string.save);
                toast.show();

                hideSoftKeyboard();
                // Closing after a successful write sends the user back to the list.
                finish();
            }else {
                toast.setText(R.string.no_data);
                toast.show();
            }
        } else {
            toast.setText(R.string.title_exist);
            toast.show();
        }
    }

    /**
     * Builds a confirm dialog from dialog_confirm with a transparent window background, so only
     * the inflated layout is visible. Nothing is deleted until OK is pressed.
     */
    private void doDelete() {
        View confirmDialog = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);

        final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setView(confirmDialog)
                .create();

        if (mAlertDialog.getWindow() != null) {
            mAlertDialog.getWindow().setBackgroundDrawable(
                    ContextCompat.getDrawable(this, R.color.transparent));
        }

        TextView title = confirmDialog.findViewById(R.id.tv_title);
        TextView detail = confirmDialog.findViewById(R.id.tv_detail);

        Button btnOK = confirmDialog.findViewById(R.id.btn_ok);
        Button btnCancel = confirmDialog.findViewById(R.id.btn_cancel);

        title.setText(R.string.delete_note);
        detail.setText(R.string.delete_detail);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the title and detail held when the note was opened, not the edited
                // text, so unsaved edits are dropped.
                String topic = fTopic;
                String detail = fDetail;
                topic = topic.replace("'", "''");
                detail = detail.replace("'", "''");

                db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);

                // Removes the one note with the original title and detail, so another note with
                // the same title stays. The bin row's first column is given null.
                String sql = "DELETE FROM note WHERE id=(SELECT id FROM note WHERE topic='" + topic + "' AND detail='" + detail + "' LIMIT 1)";
                db.execSQL(sql);

                // Move the deleted note into the recycle bin
                sql = "INSERT INTO bin VALUES(null, 'topic_bin', 'detail_bin')";
                // The placeholders are filled with the already quote-doubled values from above, so
                // the bin row gets the same escaping as the DELETE.
                sql = sql.replace("topic_bin", topic);
                sql = sql.replace("detail_bin", detail);
                db.execSQL(sql);
                db.close();
                toast.setText(R.string.delete);
                toast.show();

                // The dialog is dismissed before finish so it is not left attached to a closing
                // window.
                mAlertDialog.dismiss();

                hideSoftKeyboard();
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_form_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After save or delete, the item still goes on to the superclass, whose return value is
        // used.
        switch (id) {
            case R.id.action_delete:
                doDelete();
                break;
            case R.id.action_save:
                doSave();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; doBackSave decides whether to finish, ask to save, or stay
        // with a toast.
        doBackSave();
    }

    /**
     * Save on leaving. If the edited title is held by another note, the screen closes without
     * writing. If nothing changed, it closes. Otherwise it asks before saving.
     */
    private void doBackSave() {
        boolean isDuplicate = false;

        String topic = edtTitle.getText().toString();
        String detail = edtDetail.getText().toString();

        // This connection is closed only by the dialog's OK handler, which reuses it for the
        // UPDATE; every other branch leaves it open.
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        c = db.rawQuery("SELECT topic,detail FROM note", null);

        if (c != null && c.moveToFirst()) {
            do {
                String rowTopic = c.getString(0);
                String rowDetail = c.getString(1);
                if (rowTopic.equals(topic)) {
                    isDuplicate = true;
                }
                if (rowTopic.equals(topic) && rowDetail.equals(detail)) {
                    isDuplicate = true;
                }
                // Unlike doSave, the reset needs the detail to differ. An untouched note therefore
                // matches its own row, stays a duplicate and takes the plain finish at the bottom.
                if (fTopic.equals(topic) && !fDetail.equals(detail)) {
                    isDuplicate = false;
                }
            } while (c.moveToNext());
        }
        c.close();

        if (!isDuplicate) {
            // Reached only when no stored row has the edited title, for example after the note's
            // row is gone.
            if (fTopic.equals(topic) && fDetail.equals(detail)) {
                finish();
            } else if (topic.length() != 0) {
                View confirmDialog = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);

                final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                        .setView(confirmDialog)
                        .create();

                if (mAlertDialog.getWindow() != null) {
                    mAlertDialog.getWindow().setBackgroundDrawable(
                            ContextCompat.getDrawable(this, R.color.transparent));
                }

                TextView title = confirmDialog.findViewById(R.id.tv_title);
                TextView detailView = confirmDialog.findViewById(R.id.tv_detail);

                Button btnOK = confirmDialog.findViewById(R.id.btn_ok);
                Button btnCancel = confirmDialog.findViewById(R.id.btn_cancel);

                title.setText(R.string.save_note);
                detailView.setText(R.string.save_detail);

                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String date = dateFormat.format(calendar.getTime());

                        String sql = "UPDATE note SET topic='" + topic.replace("'", "''") + "', detail='" + detail.replace("'", "''")
                                + "', date='" + date + "' WHERE topic='" + fTopic.replace("'", "''") + "'";
                        db.execSQL(sql);
                        db.close();
                        toast.setText(R.string.save);
                        toast.show();

                        hideSoftKeyboard();
                        finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the edits and still leaves the screen.
                        mAlertDialog.dismiss();
                        hideSoftKeyboard();
                        finish();
                    }
                });
                mAlertDialog.show();
            } else {
                toast.setText(R.string.no_data);
                toast.show();
            }
        } else {
            finish();
        }
    }

    private void hideSoftKeyboard() {
        // Only a focused view supplies the window token needed to hide the keyboard; with no focus
        // there is nothing to close.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_VOICE_RECOGINITION:
                if (resultCode == RESULT_OK && null != data) {
                    // The list is ordered best match first, so only element 0 is used.
                    ArrayList<String> voiceResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (voiceResult != null) {
                        // Dictation goes into whichever field has focus, defaulting to the detail.
                        // A trailing space keeps the next dictated phrase apart.
                        if (edtTitle.hasFocus())
                            edtTitle.append(voiceResult.get(0) + " ");
                        else
                            edtDetail.append(voiceResult.get(0) + " ");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colors are read on every resume, so values saved while this screen was paused take
        // effect on return.
        int color = SharedPrefsUtil.getInstance().getColorMain(this);
        int colorNote = SharedPrefsUtil.getInstance().getColorNote(this);
        setStatusBarColor(color);

        mainLayout.setBackground(ColorUtil.setDrawableColor(this, mainLayout, colorNote));

    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The bar-background flag is dropped only when both the status and navigation bars
            // would be black. In every other case the flag is set, which window.setStatusBarColor
            // needs before the color is drawn.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The engine takes a language only once it is bound, which is here.
            if (Locale.getDefault().getDisplayLanguage().equals("ไทย"))
                tts.setLanguage(new Locale("th"));
            // The read button gets its listener only after a successful init, so before binding or
            // after a failed init tapping it does nothing.
            btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String currentLanguage = Locale.getDefault().getDisplayLanguage();
                    // The spoken text joins a label, the title, a second label and the detail,
                    // with Thai labels under the Thai display language and English ones otherwise.
                    String speeck = currentLanguage.equals("ไทย") ? "หัวข้อ. " + edtTitle.getText().toString() + ". เนื้อหา. " + edtDetail.getText().toString() : "title. " + edtTitle.getText().toString() + ". detail. " + edtDetail.getText().toString();
                    speak(speeck);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(CharSequence text) {
        // QUEUE_FLUSH drops anything still being spoken, so tapping again restarts from the title.
        // API 21 and later take the four-argument form with an empty utterance id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
        else
            tts.speak(text.toString(), TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine bound in innitTextToSpeech; the listener set in onInit holds tts and
        // must not run after this.
        tts.shutdown();
    }
}
