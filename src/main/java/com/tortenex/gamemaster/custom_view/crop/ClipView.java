/*
 * Draws a crop-window overlay: a half-transparent dark mask around a centred rectangle, plus a
 * 2-pixel border in lineColor. The rectangle is 480 pixels narrower than the view, and its height
 * follows the lineHeight:lineWidth ratio. The ratio and colour come from XML attributes,
 * defaulting to 1:1 and white. The setters do not invalidate, so a new value appears on the next
 * draw.
 */
package com.tortenex.gamemaster.custom_view.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortenex.gamemaster.R;

public class ClipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static, so every ClipView shares one ratio; the last constructor or setter to run sets it
     * for all instances.
     */
    public static int lineWidth;
    private int lineColor;
    private int innerWidth;
    public static int lineHeight;
    private int clipHeight;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each new ClipView overwrites the shared ratio with its own XML values, or 1 where an
        // attribute is absent.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClipView, defStyle, 0);
        lineWidth = styledAttrs.getInteger(R.styleable.ClipView_lineWidth, 1);
        lineHeight = styledAttrs.getInteger(R.styleable.ClipView_lineHeight, 1);
        lineColor = styledAttrs.getColor(R.styleable.ClipView_lineColor, Color.WHITE);
        styledAttrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.reset();
        paint.setAntiAlias(true);
        // Example: a 1080x1920 view gives innerWidth 600 and, at 1:1, clipHeight 600, so the
        // window spans x 240..840 and y 660..1260. Integer division truncates: a 3:4
        // height-to-width ratio on 601 gives 450.
        innerWidth = w - 480;
        clipHeight = innerWidth * lineHeight / lineWidth;
        // Black at half alpha. The four rectangles cover the top, the bottom, and the left and
        // right 240-pixel bands beside the window, without overlapping it.
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, (h - clipHeight) / 2, paint);
        canvas.drawRect(0, (h + clipHeight) / 2, w, h, paint);
        canvas.drawRect(0, (h - clipHeight) / 2, 240, (h + clipHeight) / 2, paint);
        canvas.drawRect(innerWidth + 240, (h - clipHeight) / 2, w, (h + clipHeight) / 2, paint);
        paint.setColor(this.lineColor);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the window edges, so the 2-pixel line straddles the mask
        // boundary.
        canvas.drawRect(240, (h - clipHeight) / 2, w - 240, (h + clipHeight) / 2, paint);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        ClipView.lineWidth = lineWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        ClipView.lineHeight = lineHeight;
    }
}
