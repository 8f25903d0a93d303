/*
 * Checks what the drawing and typing screens render by reading real pixels, which the NATIVE
 * graphics mode provides. Strokes drawn with JobsTest.stroke on ManualModeActivity's DrawingView
 * are sampled through getBitmap after undo, redo, clear and a width change. FontProvider is
 * checked directly for loading and caching every font. AutoModeActivity's sticker image is
 * compared before and after a font tap.
 */
package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;

import com.valnetor.signature.maker.FontStyle.FontProvider;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.component.DrawingView;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** What the drawing and typing screens render: strokes, widths and fonts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingRulesTest extends AppTestCase {

    /**
     * A pixel counts as ink when getBitmap's output, background included, differs from opaque
     * white there.
     */
    static boolean inked(DrawingView canvas, int x, int y) {
        return canvas.getBitmap().getPixel(x, y) != Color.WHITE;
    }

    @Test
    public void undoRedoAndClearWorkOnWholeStrokes() {
        ManualModeActivity manual = open(ManualModeActivity.class);
        DrawingView canvas = manual.findViewById(R.id.main_drawing_view);
        JobsTest.stroke(canvas, 20, 40, 200);
        JobsTest.stroke(canvas, 20, 80, 200);

        // Undo removes only the second stroke, so y 40 stays inked and y 80 goes blank until redo
        // restores it.
        click(manual, R.id.main_undo_iv);
        assertEquals(true, inked(canvas, 100, 40));
        assertEquals(false, inked(canvas, 100, 80));
        click(manual, R.id.main_redo_iv);
        assertEquals(true, inked(canvas, 100, 80));

        // Drawing after an undo empties the redo list, so this redo brings nothing back.
        click(manual, R.id.main_undo_iv);
        JobsTest.stroke(canvas, 20, 120, 200);
        click(manual, R.id.main_redo_iv);
        assertEquals(false, inked(canvas, 100, 80));

        // Delete clears every stroke and the redo list.
        click(manual, R.id.iv_delete);
        assertEquals(false, inked(canvas, 100, 40));
        assertEquals(false, inked(canvas, 100, 120));
    }

    @Test
    public void aChosenWidthDrawsTheNextStroke() {
        ManualModeActivity manual = open(ManualModeActivity.class);
        DrawingView canvas = manual.findViewById(R.id.main_drawing_view);
        JobsTest.stroke(canvas, 20, 40, 200);

        click(manual, R.id.main_stroke_iv);
        DialogFragment selector = (DialogFragment) manual.getSupportFragmentManager().findFragmentByTag("StrokeSelectorDialog");
        AlertDialog dialog = (AlertDialog) selector.getDialog();
        SeekBar widths = dialog.findViewById(R.id.stroke_seek_bar);
        // Since progress is width minus one, these mean a maximum width of 50 and a current width
        // of 10, DrawingView's default.
        assertEquals(49, widths.getMax());
        assertEquals(9, widths.getProgress());
        // Progress 39 selects width 40.
        widths.setProgress(39);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        JobsTest.stroke(canvas, 20, 120, 200);

        // Sampled 15 pixels from each stroke's line: width 10 reaches only 5 pixels out, so it
        // leaves no ink there, while width 40 reaches 20.
        assertFalse(inked(canvas, 100, 40 + 15));
        assertEquals(true, inked(canvas, 100, 120 + 15));
    }

    @Test
    public void everyListedFontLoadsFromItsAsset() {
        FontProvider fonts = new FontProvider(app.getResources());
        // Each of the 92 names must load a typeface other than the default, and a second lookup
        // must return the same cached instance.
        assertEquals(92, fonts.getFontNames().size());
        for (String name : fonts.getFontNames()) {
            Typeface typeface = fonts.getTypeface(name);
            assertNotEquals(name, Typeface.DEFAULT, typeface);
            assertSame(typeface, fonts.getTypeface(name));
        }
        // The empty name and the default font name both give Typeface.DEFAULT, and the empty name
        // is not a key in the typeface map.
        assertSame(Typeface.DEFAULT, fonts.getTypeface(""));
        assertSame(Typeface.DEFAULT, fonts.getTypeface(fonts.getDefaultFontName()));
        assertFalse(fonts.getTypefaces().containsKey(""));
    }

    @Test
    public void aTappedFontRedrawsTheSticker() {
        AutoModeActivity auto = open(AutoModeActivity.class);
        ((EditText) auto.findViewById(R.id.et_type_signature)).setText("Jane Doe");
        // Advances the main looper one second so work posted after the text change runs before the
        // sticker image is captured.
        idle(1);
        StickerView stickers = auto.findViewById(R.id.sticker_view);
        Bitmap before = stickers.createBitmap();

        RecyclerView fonts = auto.findViewById(R.id.riv_signature);
        // Tapping the first font row must change the rendered sticker image.
        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(before.sameAs(stickers.createBitmap()));
    }
}
