/*
 * Lets the user move and zoom an image under the ClipView overlay, then cuts out the part inside
 * its window. The view keeps its own Matrix: fitToWindow resets it whenever the drawable or the
 * view size changes, touch moves add translations and scales to it, and clip draws the drawable
 * through a copy of it into a bitmap the window's size. The window is computed here with the same
 * 240px inset and line ratio as ClipView.
 */
package com.tortenex.gamemaster.custom_view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image the user drags (one finger) and pinches (two fingers) under a {@link ClipView}; clip()
 * returns the part under the ClipView's window. A new image is first fitted to cover the window.
 */
public class ClipImageView extends ImageView {

    /**
     * Tracks up to two pointers; only pointers 0 and 1 are read.
     */
    private final TouchTracker tracker = new TouchTracker(2);
    /** Image matrix kept here, since ImageView only applies its own copy once laid out. */
    private final Matrix matrix = new Matrix();

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker sees every event, downs and ups included, so its deltas always start from
        // the last positions it was given.
        tracker.updatePointers(event);
        // Down and up events only update the tracker; moves drag (one finger) or pinch (two).
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (tracker.isActive(1) && event.getPointerCount() > 1) {
            float previous = tracker.pointerDelta(0, 1).length();
            // A zero previous distance is skipped, since it would make the division below
            // undefined.
            if (previous > 0) {
                // Example: a pointerDelta length of 200 and a currentDelta length of 300 give a
                // scale of 1.5, applied about the midpoint of the two fingers so the point between
                // them stays in place.
                float scale = tracker.currentDelta(0, 1).length() / previous;
                matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
            }
        } else if (tracker.isActive(0)) {
            Vec2 motion = tracker.pointerMotion(0);
            matrix.postTranslate(motion.getX(), motion.getY());
        }
        setImageMatrix(matrix);
        return true;
    }

    /**
     * Returns a new bitmap of the image under the clip window, or null when there is no image or
     * no window yet. Safe to call off the main thread.
     */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        Rect window = clipWindow();
        if (drawable == null || window == null) {
            return null;
        }
        // The bitmap is exactly the window's size; e.g. a window of 600 by 600 gives a 600 by 600
        // ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.width(), window.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the canvas by the window's top-left corner puts that corner at the bitmap's
        // origin. Drawing through the image matrix after that places each image pixel where it
        // shows on screen.
        canvas.translate(-window.left, -window.top);
        canvas.concat(new Matrix(matrix));
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The window ClipView draws: 240px in from each side, lineHeight:lineWidth high, centred; null
     * while the view is too small for it.
     */
    private Rect clipWindow() {
        int w = getWidth();
        int h = getHeight();
        // Example: a view of 1080 by 1920 with lineHeight equal to lineWidth gives clipWidth 600
        // and clipHeight 600, so the window is Rect(240, 660, 840, 1260); a lineWidth of 0 falls
        // back to a square window.
        int clipWidth = w - 480;
        int clipHeight = ClipView.lineWidth > 0
                ? clipWidth * ClipView.lineHeight / ClipView.lineWidth : clipWidth;
        if (clipWidth <= 0 || clipHeight <= 0) {
            return null;
        }
        return new Rect(240, (h - clipHeight) / 2, w - 240, (h + clipHeight) / 2);
    }

    /** Scales the image to just cover the clip window, centred on it. */
    private void fitToWindow() {
        Drawable drawable = getDrawable();
        Rect window = clipWindow();
        // matrix is still null when the super constructor sets a drawable from attributes.
        if (matrix == null || drawable == null || window == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes the image cover the window on both axes. Example: a
        // 1200 by 800 image in a 600 by 600 window gives ratios 0.5 and 0.75, so the scale is 0.75
        // and the image becomes 900 by 600.
        float scale = Math.max((float) window.width() / dw, (float) window.height() / dh);
        matrix.setScale(scale, scale);
        // Centres the scaled image in the view, which is also the centre of the window.
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }
}
