/*
 * Asks for a stroke width in a dialog. newInstance stores the current and maximum widths in the
 * fragment arguments, so they survive recreation. onCreateDialog clamps them and maps them onto a
 * zero-based SeekBar, whose label shows progress + 1. OK passes progress + 1 to the listener. The
 * listener lives only in a field, not in the arguments, so a recreated fragment reports nothing
 * until it is set again.
 */
package com.valnetor.signature.maker.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnetor.signature.maker.R;

/**
 * Lets the user pick a stroke width from 1 to a maximum. The SeekBar has no minimum before
 * API 26, so its progress is the width minus one.
 */
public class StrokeSelectorDialog extends DialogFragment {

    private static final String ARG_CURRENT_STROKE = "current_stroke";
    private static final String ARG_MAX_STROKE = "max_stroke";

    public interface OnStrokeSelectedListener {
        void onStrokeSelected(int stroke);
    }

    private OnStrokeSelectedListener mListener;

    public static StrokeSelectorDialog newInstance(int currentStroke, int maxStroke) {
        StrokeSelectorDialog dialog = new StrokeSelectorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_STROKE, currentStroke);
        args.putInt(ARG_MAX_STROKE, maxStroke);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnStrokeSelectedListener(OnStrokeSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments or a maximum below 1 the maximum becomes 1, so setMax below never gets
        // a negative value.
        int maxStroke = Math.max(1, args != null ? args.getInt(ARG_MAX_STROKE, 1) : 1);
        int currentStroke = args != null ? args.getInt(ARG_CURRENT_STROKE, 1) : 1;
        // Clamps the start width into 1..maxStroke: with a maximum of 50, a current width of 0
        // becomes 1 and 80 becomes 50.
        currentStroke = Math.min(Math.max(1, currentStroke), maxStroke);

        // The root is null because the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stroke_selector, null);
        final TextView strokeValue = (TextView) view.findViewById(R.id.stroke_value);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.stroke_seek_bar);

        // With max 50 and current 10, the bar gets max 49 and progress 9, and the label shows 10.
        seekBar.setMax(maxStroke - 1);
        seekBar.setProgress(currentStroke - 1);
        strokeValue.setText(String.valueOf(currentStroke));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strokeValue.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle("Stroke width")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // Reads the bar when OK is pressed, so the reported width is the last
                            // position, from 1 to maxStroke.
                            mListener.onStrokeSelected(seekBar.getProgress() + 1);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
