/*
 * Shows a dialog with twelve color swatches and reports the chosen palette to a listener.
 * showDialog inflates the layout, calls innitInstances to bind the swatches and their selection
 * markers, and wires the OK button. Each swatch tap goes through onClick, which hides every
 * marker, shows the tapped one and records three color resource IDs. Pressing OK passes those
 * three IDs to the registered ConfrimListener and dismisses the dialog. The chosen IDs live in
 * instance fields, so they stay 0 until a swatch is tapped and carry over across repeated
 * showDialog calls on the same object.
 */
package com.meldavo.recyclenotes.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.meldavo.recyclenotes.R;

public class ColorPickerDialog implements View.OnClickListener {
    /**
     * Set on each showDialog call; innitInstances reads it, so it must be assigned before that
     * call, which showDialog does.
     */
    private Context mContext;

    /**
     * Optional; when null, OK just dismisses without reporting a choice.
     */
    private ConfrimListener mListener;

    /**
     * Selection markers, one per swatch, rebound from the freshly inflated layout on every
     * showDialog; onClick and clearAllColorSelected dereference them, so neither may run before
     * innitInstances.
     */
    private View
            color1Selected,
            color2Selected,
            color3Selected,
            color4Selected,
            color5Selected,
            color6Selected,
            color7Selected,
            color8Selected,
            color9Selected,
            color10Selected,
            color11Selected,
            color12Selected;

    /**
     * These hold R.color resource IDs, not resolved colors; 0 means no swatch has been tapped yet,
     * and that 0 is what OK reports in that case. They are never reset between dialogs.
     */
    private int colorMain = 0;
    private int colorBG = 0;
    private int colorNote = 0;

    /**
     * The listener is read only when OK is pressed, so setting it after showDialog still works as
     * long as it happens before the press.
     */
    public void setConfrimListener(ConfrimListener mListener) {
        this.mListener = mListener;
    }

    public void showDialog(Context context) {
        this.mContext = context;

        // Inflated with a null parent, so the view is attached to the dialog only through setView
        // below.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_color_picker, null);

        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
                .setView(mView)
                .create();

        // The null check skips the restyling if no window is available; otherwise the window's
        // default background is replaced with the transparent color drawable so only the inflated
        // layout's own background shows.
        if (mAlertDialog.getWindow() != null) {
            mAlertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.transparent));
        }

        // Must run before show so every swatch has a listener and every marker field is bound
        // before any tap reaches onClick.
        innitInstances(mView);

        Button btnOk = mView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the current triple: with no swatch tapped this is 0, 0, 0; after a tap
                // on color 5 it is color_5_main, color_5_bg, color_5_note.
                if (mListener != null) {
                    mListener.onConfrim(colorMain, colorBG, colorNote);
                }
                // Dismisses whether or not a listener is registered.
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Looks up the twelve swatches and their markers by ID, paints each swatch from its palette's
     * note color via ColorUtil, and routes all their taps to this object's onClick.
     */
    private void innitInstances(View view) {
        View color1 = view.findViewById(R.id.color1);
        View color2 = view.findViewById(R.id.color2);
        View color3 = view.findViewById(R.id.color3);
        View color4 = view.findViewById(R.id.color4);
        View color5 = view.findViewById(R.id.color5);
        View color6 = view.findViewById(R.id.color6);
        View color7 = view.findViewById(R.id.color7);
        View color8 = view.findViewById(R.id.color8);
        View color9 = view.findViewById(R.id.color9);
        View color10 = view.findViewById(R.id.color10);
        View color11 = view.findViewById(R.id.color11);
        View color12 = view.findViewById(R.id.color12);

        color1Selected = view.findViewById(R.id.color1_selected);
        color2Selected = view.findViewById(R.id.color2_selected);
        color3Selected = view.findViewById(R.id.color3_selected);
        color4Selected = view.findViewById(R.id.color4_selected);
        color5Selected = view.findViewById(R.id.color5_selected);
        color6Selected = view.findViewById(R.id.color6_selected);
        color7Selected = view.findViewById(R.id.color7_selected);
        color8Selected = view.findViewById(R.id.color8_selected);
        color9Selected = view.findViewById(R.id.color9_selected);
        color10Selected = view.findViewById(R.id.color10_selected);
        color11Selected = view.findViewById(R.id.color11_selected);
        color12Selected = view.findViewById(R.id.color12_selected);

        // Each swatch shows the note color of its palette, the same ID later reported as colorNote
        // when that swatch is tapped.
        color1.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color1, R.color.color_1_note));
        color2.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color2, R.color.color_2_note));
        color3.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color3, R.color.color_3_note));
        color4.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color4, R.color.color_4_note));
        color5.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color5, R.color.color_5_note));
        color6.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color6, R.color.color_6_note));
        color7.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color7, R.color.color_7_note));
        color8.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color8, R.color.color_8_note));
        color9.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color9, R.color.color_9_note));
        color10.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color10, R.color.color_10_note));
        color11.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color11, R.color.color_11_note));
        color12.setBackground(ColorUtil.setDrawableColorByColorID(mContext, color12, R.color.color_12_note));

        // One shared listener for all swatches; onClick tells them apart by view ID.
        color1.setOnClickListener(this);
        color2.setOnClickListener(this);
        color3.setOnClickListener(this);
        color4.setOnClickListener(this);
        color5.setOnClickListener(this);
        color6.setOnClickListener(this);
        color7.setOnClickListener(this);
        color8.setOnClickListener(this);
        color9.setOnClickListener(this);
        color10.setOnClickListener(this);
        color11.setOnClickListener(this);
        color12.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clearing first keeps at most one marker visible: tapping color 2 then color 7 leaves
        // only color7Selected shown.
        clearAllColorSelected();
        // Each case maps a swatch ID to its marker and to the main, background and note color
        // resource IDs with the same number.
        switch (view.getId()) {
            case R.id.color1:
                color1Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_1_main;
                colorBG = R.color.color_1_bg;
                colorNote = R.color.color_1_note;
                break;
            case R.id.color2:
                color2Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_2_main;
                colorBG = R.color.color_2_bg;
                colorNote = R.color.color_2_note;
                break;
            case R.id.color3:
                color3Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_3_main;
                colorBG = R.color.color_3_bg;
                colorNote = R.color.color_3_note;
                break;
            case R.id.color4:
                color4Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_4_main;
                colorBG = R.color.color_4_bg;
                colorNote = R.color.color_4_note;
                break;
            case R.id.color5:
                color5Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_5_main;
                colorBG = R.color.color_5_bg;
                colorNote = R.color.color_5_note;
                break;
            case R.id.color6:
                color6Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_6_main;
                colorBG = R.color.color_6_bg;
                colorNote = R.color.color_6_note;
                break;
            case R.id.color7:
                color7Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_7_main;
                colorBG = R.color.color_7_bg;
                colorNote = R.color.color_7_note;
                break;
            case R.id.color8:
                color8Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_8_main;
                colorBG = R.color.color_8_bg;
                colorNote = R.color.color_8_note;
                break;
            case R.id.color9:
                color9Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_9_main;
                colorBG = R.color.color_9_bg;
                colorNote = R.color.color_9_note;
                break;
            case R.id.color10:
                color10Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_10_main;
                colorBG = R.color.color_10_bg;
                colorNote = R.color.color_10_note;
                break;
            case R.id.color11:
                color11Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_11_main;
                colorBG = R.color.color_11_bg;
                colorNote = R.color.color_11_note;
                break;
            case R.id.color12:
                color12Selected.setVisibility(View.VISIBLE);
                colorMain = R.color.color_12_main;
                colorBG = R.color.color_12_bg;
                colorNote = R.color.color_12_note;
                break;

            // An unrecognized view leaves all markers hidden but keeps the previously recorded
            // color IDs, so OK would still report the earlier choice.
            default:
                Log.d(ColorPickerDialog.class.getSimpleName(), "error");
                break;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden markers keep their space in the layout and the
     * swatches do not shift.
     */
    private void clearAllColorSelected() {
        color1Selected.setVisibility(View.INVISIBLE);
        color2Selected.setVisibility(View.INVISIBLE);
        color3Selected.setVisibility(View.INVISIBLE);
        color4Selected.setVisibility(View.INVISIBLE);
        color5Selected.setVisibility(View.INVISIBLE);
        color6Selected.setVisibility(View.INVISIBLE);
        color7Selected.setVisibility(View.INVISIBLE);
        color8Selected.setVisibility(View.INVISIBLE);
        color9Selected.setVisibility(View.INVISIBLE);
        color10Selected.setVisibility(View.INVISIBLE);
        color11Selected.setVisibility(View.INVISIBLE);
        color12Selected.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for the OK button; all three arguments are R.color resource IDs (or 0 when nothing
     * was picked), so a receiver must resolve them, for example with ContextCompat.getColor,
     * before using them as colors.
     */
    public interface ConfrimListener {
        void onConfrim(int colorMain, int colorBG, int colorNote);
    }

}
