// Stand-in for the colorpicker library's ColorPickerSwatch (org.xdty.preference.colorpicker),
// which is not served here: one colour drawn as a filled circle, with an inner ring when checked.
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorPickerSwatch extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean checked;

    public ColorPickerSwatch(Context context, int color, boolean checked) {
        super(context);
        this.checked = checked;
        fill.setColor(color);
        fill.setStyle(Paint.Style.FILL);
        // The ring is white on dark colours and black on light ones, so it always shows.
        int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        ring.setColor(brightness > 160 ? Color.BLACK : Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, fill);
        if (checked) {
            ring.setStrokeWidth(radius * 0.15f);
            canvas.drawCircle(cx, cy, radius * 0.6f, ring);
        }
    }
}
