/*
 * Shows the rows of the bin table in the private SQLite database "database" as a list, and lets
 * the user open, delete or empty them. On every resume, setData reopens the database and queries
 * bin again. It builds a Note list and a fresh TrashAdapter, and keeps the cursor and database
 * handle in fields that the click listeners and deleteAllTrash then use. A tap passes the row's
 * id, topic and detail to TrashDetailActivity. A long tap or the delete menu item asks for
 * confirmation, runs a DELETE and calls setData again. Leaving by back or by the toolbar arrow
 * starts MainActivity and finishes this screen, and onCreate also sets up an adaptive banner ad.
 */
package com.meldavo.recyclenotes.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.adapter.TrashAdapter;
import com.meldavo.recyclenotes.data.Note;
import com.meldavo.recyclenotes.util.ColorUtil;
import com.meldavo.recyclenotes.util.SharedPrefsUtil;

import java.util.ArrayList;

public class TrashActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Id of the last tapped row. setData resets it to 0, and the tap handler sets it before
     * sending it as a String extra.
     */
    private int id_bin;
    /**
     * Built in cursor order, so an adapter position points to the same row here and in the cursor.
     * The long-tap delete reads the id from this list.
     */
    private ArrayList<Note> notes;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TrashAdapter trashAdapter;
    /**
     * One Toast, created empty in innitInstances and reused; each message sets its text and then
     * calls show.
     */
    private Toast toast;
    private ImageView imgBG;
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);
        // Views must be bound before innitToolbar reads toolbar. The list itself is filled later,
        // in onResume, not here.
        innitInstances();
        innitToolbar();
        initAdsBannerBin();
    }

    private void innitInstances() {
        toolbar = findViewById(R.id.toolbar);
        imgBG = findViewById(R.id.imgMainBG);
        recyclerView = findViewById(R.id.recyclerView);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }


    private void innitToolbar() {
        setSupportActionBar(toolbar);
        //set back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMainActivity();
            }
        });
    }

    /**
     * Rebuilds the list from the bin table. Runs on every resume, so rows deleted or restored in
     * TrashDetailActivity disappear here. The cursor stays open afterwards because the click
     * handlers read from it by position, until the next call closes it and the database handle.
     */
    private void setData() {
        // Cleared so that no id from a previous list survives the reload.
        id_bin = 0;
        // On the first call there is no cursor and db is still null, so only later calls close the
        // previous pair.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        cursor = db.rawQuery("SELECT * FROM bin", null);
        notes = new ArrayList<>();
        while (cursor.moveToNext()){
            int colId = cursor.getColumnIndex("id_bin");
            int colTopic = cursor.getColumnIndex("topic_bin");
            int colDetail = cursor.getColumnIndex("detail_bin");
            // Bin rows carry no date, so the fourth Note argument is an empty string.
            Note note = new Note(cursor.getInt(colId), cursor.getString(colTopic), cursor.getString(colDetail), "");
            notes.add(note);
        }

        // A new layout manager and adapter are set on every call, so the old list and its listener
        // are replaced in full rather than notified of changes.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        trashAdapter = new TrashAdapter(this, notes);
        recyclerView.setAdapter(trashAdapter);
        trashAdapter.setItemClickListener(new TrashAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the field cursor, the full "SELECT * FROM bin" result from setData.
                cursor.moveToPosition(position);
                id_bin = cursor.getInt(cursor.getColumnIndex("id_bin"));
                String topic = cursor.getString(cursor.getColumnIndex("topic_bin"));
                String detail = cursor.getString(cursor.getColumnIndex("detail_bin"));
                Intent intent = new Intent(TrashActivity.this, TrashDetailActivity.class);
                intent.putExtra("topic_bin", topic);
                intent.putExtra("detail_bin", detail);
                // Sent as a String. TrashDetailActivity reads it with getString and
                // Integer.parseInt, so the two sides must keep the same type.
                intent.putExtra("id_bin", String.valueOf(id_bin));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(final int position) {
                View mView = LayoutInflater.from(TrashActivity.this).inflate(R.layout.dialog_confirm, null);
                AlertDialog mAlertDialog = new AlertDialog.Builder(TrashActivity.this).setView(mView).create();
                if (mAlertDialog.getWindow() != null) {
                    mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(TrashActivity.this, R.color.transparent));
                }

                TextView tvTitle = mView.findViewById(R.id.tv_title);
                TextView tvDetail = mView.findViewById(R.id.tv_detail);
                Button btnOk = mView.findViewById(R.id.btn_ok);
                Button btnCancel = mView.findViewById(R.id.btn_cancel);

                tvTitle.setText(R.string.delete_bin);
                tvDetail.setText(R.string.delete_bin_detail);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the id from notes, which has the cursor's order. For example, a
                        // long tap at position 2 deletes the third row of the last query.
                        String deleteQuery = "DELETE FROM bin WHERE id_bin = " + notes.get(position).getId();
                        db.execSQL(deleteQuery);
                        toast.setText(R.string.delete_trash_bin);
                        toast.show();
                        // Queries again so the deleted row leaves the list and the cursor read by
                        // taps lines up with the new positions.
                        setData();
                        mAlertDialog.dismiss();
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
        });

    }


    private void deleteAllTrash(){
        // Reassigns the field db, which the delete button below and the next setData call then
        // use.
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        // A cursor of its own, so the field cursor that the item click listener reads stays.
        Cursor check = db.rawQuery("SELECT topic_bin FROM bin", null);
        String topic = null;
        // Only the first row's topic is read. An empty table, or a first row whose topic is NULL,
        // leaves topic null and leads to the no_bin toast instead of the dialog.
        if (check.moveToFirst())
            topic = check.getString(0);
        check.close();
        if (topic != null) {
            View mView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            final AlertDialog mAlertDialog = new AlertDialog.Builder(this).setView(mView).create();
            if (mAlertDialog.getWindow() != null) {
                mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            }

            TextView tvTitle = mView.findViewById(R.id.tv_title);
            TextView tvDetail = mView.findViewById(R.id.tv_detail);
            Button btnOk = mView.findViewById(R.id.btn_ok);
            Button btnCancel = mView.findViewById(R.id.btn_cancel);

            tvTitle.setText(R.string.delete_bin);
            tvDetail.setText(R.string.delete_bin_all);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every row in bin; setData then shows an empty list.
                    db.execSQL("DELETE from bin");
                    toast.setText(R.string.delete_trash_bin);
                    toast.show();
                    setData();
                    mAlertDialog.dismiss();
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
        else{
            toast.setText(R.string.no_bin);
            toast.show();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) { //delete all
            deleteAllTrash();
        }
        // Returns the superclass result for every item, including action_delete.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed, MainActivity is started explicitly and this activity
        // finishes.
        backToMainActivity();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setData();
    }

    private void backToMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData runs first so the list is current each time the screen comes to the front. The
        // colors are read again from SharedPrefsUtil, so changes made elsewhere show on return.
        setData();
        int colorMain = SharedPrefsUtil.getInstance().getColorMain(this);
        int colorBG = SharedPrefsUtil.getInstance().getColorBG(this);
        //status bar color
        setStatusBarColor(colorMain);
        imgBG.setBackground(ColorUtil.setDrawableColor(this, imgBG, colorBG));
    }

    private void setStatusBarColor(int colorMain){
        //status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // When both the chosen color and the navigation bar are black, the flag that lets the
            // window paint system bar backgrounds is cleared, so the setStatusBarColor call below
            // has no visible effect. Any other case adds the flag so the color shows.
            if (colorMain == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //set status bar color
            window.setStatusBarColor(colorMain);
        }
    }

    private void initAdsBannerBin() {

        // From Android 9, processes can't share a WebView data directory. So a process whose name
        // differs from the package name gets its own suffix before the ads SDK creates any
        // WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The completion callback is empty, and the banner load below starts without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Gather a reference to our UI element
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The AdView is created in code, added to ad_view_container and then loaded.
        adContainerView.addView(adView);
        loadBanner();
    }


    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // The size has to be on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, the unit the adaptive size call takes.
        // For example, 1080 px at density 2.625 gives 411.43, which is truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
