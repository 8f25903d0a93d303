// Stand-in for the colorpicker library's ColorPickerDialog (org.xdty.preference.colorpicker),
// which is not served here: a framework DialogFragment showing an AlertDialog with a grid of
// colour swatches. A tap hands the colour to the listener and closes the dialog.
package org.xdty.preference.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerDialog extends DialogFragment {

    /**
     * Only the small size is named in this stub, unlike the library, which also defines
     * SIZE_LARGE; here any size other than SIZE_SMALL gives the larger 64dp swatches.
     */
    public static final int SIZE_SMALL = 2;

    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor,
                                                int columns, int size) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int[] colors = args.getIntArray(KEY_COLORS);
        if (colors == null) {
            colors = new int[0];
        }
        int selectedColor = args.getInt(KEY_SELECTED);
        float density = context.getResources().getDisplayMetrics().density;
        int swatchSize = Math.round((args.getInt(KEY_SIZE) == SIZE_SMALL ? 48 : 64) * density);
        int margin = Math.round(4 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, args.getInt(KEY_COLUMNS)));
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (final int color : colors) {
            ColorPickerSwatch swatch = new ColorPickerSwatch(context, color, color == selectedColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatchSize;
            params.height = swatchSize;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(grid);
        int titleResId = args.getInt(KEY_TITLE);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        return builder.create();
    }
}
