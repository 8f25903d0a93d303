// Stand-in for the sticker library's TextSticker (com.xiaopo.flying.sticker), which is not served
// here: one line of text in a colour and typeface, sized to fit a box 80% of the screen width,
// drawn centred on a point by StickerView.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker {

    private static final float MAX_TEXT_SIZE_SP = 72f;
    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 6f;
    private static final float WIDTH_SHARE_OF_SCREEN = 0.8f;

    private final DisplayMetrics metrics;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float width;
    private float minTextSize;
    private String text = "";

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, metrics);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP, metrics);
        width = Math.max(1f, metrics.widthPixels * WIDTH_SHARE_OF_SCREEN);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(maxTextSize);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    /** The smallest size resizeText may pick, in sp. */
    public TextSticker setMinTextSize(float minTextSizeSp) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp, metrics);
        return this;
    }

    /**
     * Picks the largest text size, stepping down a pixel at a time from the maximum, at which
     * the text fits the sticker's width; it never goes below the minimum size.
     */
    public TextSticker resizeText() {
        float size = Math.max(maxTextSize, minTextSize);
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text) > width) {
            size = Math.max(minTextSize, size - 1f);
            paint.setTextSize(size);
        }
        return this;
    }

    /** Draws the text centred, horizontally and vertically, on (centerX, centerY). */
    public void draw(Canvas canvas, float centerX, float centerY) {
        float baseline = centerY - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(text, centerX, baseline, paint);
    }
}
