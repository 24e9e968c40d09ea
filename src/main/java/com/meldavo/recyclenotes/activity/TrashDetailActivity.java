/*
 * Shows one bin entry passed in by TrashActivity and lets the user delete it for good or restore
 * it to the note table. onCreate copies the topic, detail and id extras into the views and into
 * id_bin. Delete asks for confirmation and removes the bin row; restore first scans note for an
 * equal topic. Each database action opens the private "database" file, works on it and closes it.
 * A successful delete or restore finishes the activity, so TrashActivity reloads its list on
 * return.
 */
package com.meldavo.recyclenotes.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import java.util.Calendar;

public class TrashDetailActivity extends AppCompatActivity {

    private ConstraintLayout mainLayout;
    private Toolbar toolbar;
    private TextView tvTitle, tvDetail;
    private LinearLayout btnRestore, btnDelete;
    /**
     * Row key in the bin table, parsed from the String extra. It stays 0 when the activity starts
     * without extras.
     */
    private int id_bin;
    private Cursor cursor;
    private SQLiteDatabase db;
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_detail);
        innitInstances();
        innitToolbar();
        // Without extras the title and detail stay unset and id_bin keeps 0.
        if (getIntent().getExtras() != null)
            setData(getIntent().getExtras());

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDelete();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreNote();
            }
        });
    }


    private void innitInstances() {
        toolbar = findViewById(R.id.toolbar);
        mainLayout = findViewById(R.id.layout_main);
        tvTitle = findViewById(R.id.tv_title);
        tvDetail = findViewById(R.id.tv_detail);
        btnRestore = findViewById(R.id.btn_restore);
        btnDelete = findViewById(R.id.btn_delete);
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
                backToActivity();
            }
        });
    }


    private void setData(Bundle extras){
        String topic = extras.getString("topic_bin");
        String detail = extras.getString("detail_bin");
        // TrashActivity sends the id through String.valueOf, so it is parsed back to int here.
        id_bin = Integer.parseInt(extras.getString("id_bin"));
        tvTitle.setText(topic);
        tvDetail.setText(detail);
    }

    private void showDialogDelete(){
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).setView(mView).create();
        if (mAlertDialog.getWindow() != null) {
            mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        }

        // These locals shadow the fields of the same name and point to the dialog's views, not to
        // the note shown on screen.
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvDetail = mView.findViewById(R.id.tv_detail);
        Button btnOk = mView.findViewById(R.id.btn_ok);
        Button btnCancel = mView.findViewById(R.id.btn_cancel);

        tvTitle.setText(R.string.delete_bin);
        tvDetail.setText(R.string.delete_bin_detail);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTrash();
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

    private void deleteTrash(){
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        // id_bin is an int, so the clause always has the form id_bin = 12.
        db.delete("bin", "id_bin = " + id_bin, null);
        db.close();
        toast.setText(R.string.delete_trash_bin);
        toast.show();
        // finish returns to TrashActivity, whose onRestart and onResume query bin again.
        finish();
    }

    private void restoreNote(){
        db = openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Topic and detail come from the displayed TextViews, which hold what setData copied from
        // the extras.
        String topic = tvTitle.getText().toString();
        String detail = tvDetail.getText().toString();
        // The restore time, in day-month-year 24-hour form, becomes the new note's date.
        String date = simpleDateFormat.format(calendar.getTime());
        boolean is_topic = false;
        // Scans every note topic. Exact, case-sensitive equality marks a duplicate: bin topic
        // "Shopping" blocks the restore if a note "Shopping" exists, but not if the only match is
        // "shopping".
        cursor = db.rawQuery("SELECT topic FROM note", null);
        if (cursor.moveToFirst()){
            do{
                if(cursor.getString(0).equals(topic))
                    is_topic = true;
            }while(cursor.moveToNext());
        }
        cursor.close();
        //restore only not duplicate note
        if (!is_topic){
            // The bin row is removed before the note is inserted, both on the same open handle.
            db.delete("bin", "id_bin = " + id_bin, null);
            // The first column gets null and the other values are bound as parameters, so quotes
            // in topic or detail need no escaping.
            db.execSQL("INSERT INTO note VALUES(null, ?, ?, ?)", new Object[]{topic, detail, date});
            toast.setText(R.string.restore);
            toast.show();
            finish();
        }else{
            // On a duplicate, neither table changes and the screen stays open.
            toast.setText(R.string.cannot_restore);
            toast.show();
        }
        // Runs on both branches, because finish above does not return from this method.
        db.close();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToActivity();
    }


    private void backToActivity(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int colorMain = SharedPrefsUtil.getInstance().getColorMain(this);
        int colorNote = SharedPrefsUtil.getInstance().getColorNote(this);
        //status bar color
        setStatusBarColor(colorMain);
        // The background is tinted with the note color, which is read again on every resume.
        mainLayout.setBackground(ColorUtil.setDrawableColor(this, mainLayout, colorNote));

    }

    public void setStatusBarColor(int colorMain){
        //status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (colorMain == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //set status bar color
            window.setStatusBarColor(colorMain);
        }
    }

}
