/*
 * Shows the notes stored in a local SQLite database as a one- or two-column searchable list, and
 * lets the user add notes, open them, or move them into a bin table. onCreate sets up the ad
 * banner, the views and both tables, then reads the saved layout choice. setData then loads every
 * note row into a fresh list, and setAdapter wraps that list in a new adapter and layout manager.
 * onResume repeats the load, so changes made on other screens appear on return. The search box
 * filters the current adapter, and setAdapter reapplies any query still typed after a rebuild.
 * Theme colors come from shared preferences, and choosing new ones restarts the activity.
 */
package com.meldavo.recyclenotes.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.adapter.MainAdapter;
import com.meldavo.recyclenotes.data.Note;
import com.meldavo.recyclenotes.msg.MsgProperties;
import com.meldavo.recyclenotes.util.ColorPickerDialog;
import com.meldavo.recyclenotes.util.ColorUtil;
import com.meldavo.recyclenotes.util.SharedPrefsUtil;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView imgBG;
    private RecyclerView recyclerView;
    private EditText txtSearch;
    private ImageButton btnAdd;
    /**
     * Single handle used by every query. innitDatabase must run before setData reads from it, and
     * the delete handler replaces it with a freshly opened handle to the same file.
     */
    private SQLiteDatabase db;
    /**
     * Shared by setData and the delete handler; each closes it once its rows are read.
     */
    private Cursor cursor;
    /**
     * Replaced by a new list on every setData call and handed to the adapter that setAdapter
     * builds.
     */
    private ArrayList<Note> notes;
    private MainAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * True selects two columns. It is read from preferences in onCreate and flipped by the grid
     * menu item, and it also picks which menu resource onCreateOptionsMenu inflates.
     */
    private boolean flagGrid = false; // linear layout is default
    /**
     * One Toast object whose text is changed with setText before each show, instead of creating a
     * new one per delete.
     */
    private Toast toast;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs after setContentView because it looks up the ad container in the inflated layout.
        innitAdsBannerMain();

        innitInstances();
        setSupportActionBar(toolbar);
        // The tables must exist before setData below queries the note table.
        innitDatabase();

        String layoutManagerType = SharedPrefsUtil.getInstance().getLayoutManagerType(this);
        // Any stored value containing GRID turns the grid on; anything else leaves the linear
        // default.
        if (layoutManagerType.contains(MsgProperties.GRID)) flagGrid = true;
        setData();
        startButtonAnimation();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNote();
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onCreate has already built an adapter before this watcher is added. The else
                // branch rebuilds through setData, and setAdapter then applies the current text as
                // the filter.
                try {
                    if(adapter!=null){
                        adapter.getFilter().filter(s.toString());
                    }else{
                        setData();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void innitInstances() {
        toolbar = findViewById(R.id.toolbar);
        imgBG = findViewById(R.id.imgMainBG);
        recyclerView = findViewById(R.id.recyclerView);
        txtSearch = findViewById(R.id.txtSearch);
        btnAdd = findViewById(R.id.btn_add);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void innitDatabase() {
        // Private database file named "database"; the same name is reopened in the delete handler.
        db = openOrCreateDatabase("database", MODE_PRIVATE, null);
        // Note ids autoincrement, and the date is kept as plain text.
        db.execSQL("CREATE TABLE IF NOT EXISTS note(id INTEGER PRIMARY KEY AUTOINCREMENT,topic VARCHAR,detail VARCHAR, date VARCHAR );");
        // The bin keeps only topic and detail, not the date. Because id_bin is an INTEGER PRIMARY
        // KEY, inserting null gives it the next rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS bin(id_bin INTEGER PRIMARY KEY,topic_bin VARCHAR,detail_bin VARCHAR);");
    }


    /**
     * Reads all note rows in the order the query returns them, closes the cursor, then rebuilds
     * the adapter. An empty table yields an empty list and an empty screen.
     */
    public void setData() {
        notes = new ArrayList<>();
        cursor = db.rawQuery("SELECT * FROM note", null);

        while (cursor.moveToNext()) {
            // Indices are looked up by column name, so the column order of SELECT * does not
            // matter.
            int idKey = cursor.getColumnIndex("id");
            int topicKey = cursor.getColumnIndex("topic");
            int detailKey = cursor.getColumnIndex("detail");
            int dateKey = cursor.getColumnIndex("date");

            Note note = new Note(cursor.getInt(idKey), cursor.getString(topicKey), cursor.getString(detailKey), cursor.getString(dateKey));
            notes.add(note);
        }
        cursor.close();
        setAdapter();
    }


    /**
     * Shows a confirm dialog. On OK, the note's row is copied into bin and removed from note, and
     * then the list reloads.
     */
    private void deleteNote(final int position, final Note note) {

        final View viewEdit = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setView(viewEdit).create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        if (mAlertDialog.getWindow() != null)
            mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));

        final TextView tv_title = viewEdit.findViewById(R.id.tv_title);
        final TextView tv_detail = viewEdit.findViewById(R.id.tv_detail);
        final Button btn_ok = viewEdit.findViewById(R.id.btn_ok);
        final Button btn_cancel = viewEdit.findViewById(R.id.btn_cancel);

        tv_title.setText(R.string.delete_note);
        tv_detail.setText(R.string.delete_detail);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String id = String.valueOf(note.getId());

                db = openOrCreateDatabase("database", MODE_PRIVATE, null);
                // The note is matched by id, so another note with the same topic stays. Its row
                // supplies the text copied to the bin.
                cursor = db.rawQuery("SELECT topic,detail FROM note WHERE id=?", new String[]{id});
                // If no row matches the id, these empty strings are what gets inserted into bin.
                String topic_bin = "", detail_bin = "";
                if (cursor.moveToFirst()) {
                    topic_bin = cursor.getString(0);
                    detail_bin = cursor.getString(1);
                }
                cursor.close();

                // move the note to the bin table
                db.execSQL("DELETE FROM note WHERE id=?", new Object[]{id});
                db.execSQL("INSERT INTO bin VALUES(null, ?, ?)", new Object[]{topic_bin, detail_bin});

                mAlertDialog.dismiss();
                toast.setText(R.string.delete);
                toast.show();
                // Reloading builds a new adapter, so the deleted note disappears and any search
                // text is reapplied.
                setData();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();

    }


    /**
     * Only the text fields are passed, not the note id.
     */
    private void openFormDetailActivity(String topic, String detail, String date) {
        Intent i = new Intent(this, FormDetailActivity.class);
        i.putExtra("topic", topic);
        i.putExtra("detail", detail);
        i.putExtra("date", date);
        startActivity(i);
    }

    /**
     * The form screen handles saving. The new note appears when onResume reloads the list.
     */
    private void addNote() {
        Intent i = new Intent(this, FormActivity.class);
        startActivity(i);
    }

    /**
     * Both branches use a vertical StaggeredGridLayoutManager, with 2 spans for the grid and 1 for
     * the list. The third adapter argument is true only for the list. Each call writes the choice
     * to preferences, so it persists across launches.
     */
    private void setAdapter() {

        if (flagGrid) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            adapter = new MainAdapter(this, notes, false);
            SharedPrefsUtil.getInstance().setLayoutManagerType(this, MsgProperties.GRID);
        } else {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            adapter = new MainAdapter(this, notes, true);
            SharedPrefsUtil.getInstance().setLayoutManagerType(this, MsgProperties.LINEAR);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A new adapter shows every note, so a query still in the search box is applied again.
        if (txtSearch.length() > 0)
            adapter.getFilter().filter(txtSearch.getText().toString());

        // A tap opens the detail screen, and a long press starts the delete dialog.
        adapter.setItemClickListener(new MainAdapter.ItemClickListener() {

            @Override
            public void onItemClick(Note note) {
                openFormDetailActivity(note.getTopic(), note.getDetail(), note.getDate());
            }

            @Override
            public void onItemLongClick(int position, Note note) {
                deleteNote(position, note);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu offers the layout you are not in: grid mode inflates the linear menu and list
        // mode the grid menu.
        if (flagGrid) {
            getMenuInflater().inflate(R.menu.menu_main_linear, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_grid, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_bin:
                Intent i = new Intent(this, TrashActivity.class);
                startActivity(i);
                // Finishing here removes the main screen from the back stack while the bin is
                // open.
                finish();
                break;

            case R.id.action_background:
                showDialogColorPicker();
                break;

            case R.id.action_ratting:
                // If no app can handle the market link, the ActivityNotFoundException is logged
                // and nothing is shown to the user.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.meldavo.recyclenotes")));
                } catch (ActivityNotFoundException e) {
                    Log.d("ratting", "" + e.getLocalizedMessage());
                }

                break;

            case R.id.action_grid:
                // After the flip, the icon shows the layout the next tap will switch to.
                // setAdapter then rebuilds the list and stores the new choice.
                flagGrid = !flagGrid;
                if (flagGrid) {
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_linear));

                } else {
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_grid));
                }
                setAdapter();
                break;

            case R.id.action_about:
                showDialogAbout();
                break;

        }

        // Every case, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private void showDialogAbout() {
        View viewCustom = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
        // Uses the androidx AlertDialog, while deleteNote uses the platform one.
        final androidx.appcompat.app.AlertDialog mAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(viewCustom).create();
        if (mAlertDialog.getWindow() != null)
            mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));

        TextView tv_detail = viewCustom.findViewById(R.id.tv_detail);
        Button btn_ok = viewCustom.findViewById(R.id.btn_ok);

        String version = getResources().getString(R.string.version);
        String email = getResources().getString(R.string.email);

        StringBuilder systemInfo = new StringBuilder();

        // The text is the version string, a newline, the email label, then a fixed contact
        // address.
        systemInfo
                .append(version)
                .append("\n")
                .append(email)
                .append(": notes.developer@mail.example");

        tv_detail.setText(systemInfo.toString());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    private void showDialogColorPicker() {

        ColorPickerDialog mColorPickerDialog = new ColorPickerDialog();

        mColorPickerDialog.setConfrimListener(new ColorPickerDialog.ConfrimListener() {
            @Override
            public void onConfrim(int colorMainRes, int colorBGRes, int colorNoteRes) {

                // All three resource ids must be nonzero. Otherwise nothing is saved and the
                // screen stays as it is.
                if (colorMainRes != 0 && colorBGRes != 0 && colorNoteRes != 0) {
                    int colorMain = ContextCompat.getColor(MainActivity.this, colorMainRes);
                    int colorBG = ContextCompat.getColor(MainActivity.this, colorBGRes);
                    int colorNote = ContextCompat.getColor(MainActivity.this, colorNoteRes);

                    SharedPrefsUtil.getInstance().setColorMain(MainActivity.this,colorMain);
                    SharedPrefsUtil.getInstance().setColorBG(MainActivity.this,colorBG);
                    SharedPrefsUtil.getInstance().setColorNote(MainActivity.this,colorNote);

                    // for reset main activity after choose color
                    finish();
                    startActivity(getIntent());
                }

            }
        });

        mColorPickerDialog.showDialog(this);
    }

    /**
     * Plays the scale animation on the add button at creation and on every restart.
     */
    public void startButtonAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        btnAdd.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the database when the user backs out.
        db.close();
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from a stopped state, so the animation replays after
        // other screens, and onCreate covers the first launch.
        startButtonAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so notes changed by other screens show up.
        setData();

        int colorMain = SharedPrefsUtil.getInstance().getColorMain(this);
        int colorBG = SharedPrefsUtil.getInstance().getColorBG(this);

        setStatusBarColor(colorMain);
        // The add button takes the main color and the background image takes the background color
        // from preferences.
        btnAdd.setBackground(ColorUtil.setDrawableColor(this, btnAdd, colorMain));
        imgBG.setBackground(ColorUtil.setDrawableColor(this, imgBG, colorBG));
    }

    public void setStatusBarColor(int color) {

        // Status bar coloring through Window exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // The system-bar background flag is cleared only when both the requested color and the
            // navigation bar are black. For any other color the flag is added, so
            // setStatusBarColor takes effect.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);

        }
    }

    @Override
    public void onDestroy() {
        // Clears the preference helper's singleton instance before the database is closed.
        SharedPrefsUtil.getInstance().clearInstance();
        db.close();
        super.onDestroy();
    }

    private void innitAdsBannerMain() {
        // On Android P and later, a process other than the package's main process gets its own
        // WebView data directory suffix. This keeps processes from sharing one directory, and it
        // must be set before any WebView use, which is why it runs first in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The completion callback is empty, and the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        // The size has to be set before loadAd is called.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.625 gives
        // 411 dp, which is used to request an adaptive banner sized for that width in the current
        // orientation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
