/*
 * Turns touch gestures into strokes and replays them, in order, both on screen (onDraw) and into
 * an off-screen image (getBitmap), through the one drawStrokes loop. ACTION_DOWN copies the
 * current paint into a new stroke and appends it at once, moves extend it, and up or cancel ends
 * it. undo and redo move the last stroke between mStrokes and mUndone. A new stroke or clearCanvas
 * empties mUndone.
 */
package com.valnetor.signature.maker.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing canvas. Each stroke keeps its own copy of the paint, so later color or width
 * changes only affect new strokes. Undo/redo work on whole strokes.
 */
public class DrawingView extends View {

    private final Paint mPaint = new Paint();
    /**
     * Drawn first to last, so later strokes paint over earlier ones; the stroke in progress is
     * already here from ACTION_DOWN, so it shows while the finger moves.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Used as a stack: redo takes the last element, which is the most recently undone stroke.
     */
    private final List<Stroke> mUndone = new ArrayList<>();
    /**
     * Non-null only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; moves seen while it is
     * null are ignored.
     */
    private Stroke mCurrentStroke;
    /**
     * Kept here because getBitmap paints a fresh bitmap and cannot use the view's background
     * drawable.
     */
    private int mBackgroundColor = Color.TRANSPARENT;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(10);
    }

    /**
     * Takes effect at the next ACTION_DOWN, when mPaint is copied into the new stroke.
     */
    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    public void setPaintStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        super.setBackgroundColor(color);
        invalidate();
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            mUndone.add(mStrokes.remove(mStrokes.size() - 1));
            // If undo runs mid-gesture it removes the stroke being drawn, and nulling this stops
            // later moves from extending it.
            mCurrentStroke = null;
            invalidate();
        }
    }

    public void redo() {
        if (!mUndone.isEmpty()) {
            mStrokes.add(mUndone.remove(mUndone.size() - 1));
            invalidate();
        }
    }

    public void clearCanvas() {
        mStrokes.clear();
        mUndone.clear();
        mCurrentStroke = null;
        invalidate();
    }

    /**
     * What the view shows, background color included, at the view's size (at least 1x1).
     */
    public Bitmap getBitmap() {
        // createBitmap rejects a zero width or height, which a view has before layout, so the size
        // is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackgroundColor);
        drawStrokes(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The copy freezes this stroke's color and width, so setPaintColor and
                // setPaintStrokeWidth cannot change it later.
                mCurrentStroke = new Stroke(new Path(), new Paint(mPaint));
                mCurrentStroke.path.moveTo(x, y);
                mStrokes.add(mCurrentStroke);
                // A new stroke discards the undone ones, so redo cannot bring one back on top of a
                // different history.
                mUndone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke != null) {
                    // A tap without movement still leaves a dot thanks to the round cap.
                    mCurrentStroke.path.lineTo(x, y);
                    mCurrentStroke = null;
                }
                break;
            default:
                return true;
        }
        invalidate();
        // Returning true, including for ACTION_DOWN, keeps this view receiving the rest of the
        // gesture.
        return true;
    }

    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
