// Stand-in for the sticker library's StickerView (com.xiaopo.flying.sticker), which is not served
// here: a FrameLayout that draws its text stickers, each centred, over its own background.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<TextSticker> stickers = new ArrayList<>();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public StickerView addSticker(TextSticker sticker) {
        if (sticker != null) {
            stickers.add(sticker);
            invalidate();
        }
        return this;
    }

    /** False for null or a sticker this view does not hold. */
    public boolean remove(TextSticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        invalidate();
        return true;
    }

    /**
     * Redraws a sticker whose state the caller changed. A sticker this view does not hold (for
     * instance one removed earlier) is not added back; false is returned then.
     */
    public boolean replace(TextSticker sticker) {
        if (sticker == null || !stickers.contains(sticker)) {
            return false;
        }
        invalidate();
        return true;
    }

    /** What the view shows, background included, at the view's size (at least 1x1). */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
