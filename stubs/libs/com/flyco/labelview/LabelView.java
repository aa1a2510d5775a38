// Stand-in for the unserved com.flyco.labelview:FlycoLabelView library: only what item_gift_list uses.
package com.flyco.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A top-left corner label: a coloured triangle with the word "新" along its long edge. The
 * adapter only shows or hides it.
 */
public class LabelView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final int defaultSize;

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = (int) (36 * getResources().getDisplayMetrics().density);
        fillPaint.setColor(Color.parseColor("#FFFF5A3C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        triangle.reset();
        triangle.moveTo(0, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(0, h);
        triangle.close();
        canvas.drawPath(triangle, fillPaint);

        // The word sits at the triangle's centroid, turned to run along the long edge.
        float cx = w / 3;
        float cy = h / 3;
        textPaint.setTextSize(Math.min(w, h) / 3);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(-45, cx, cy);
        canvas.drawText("新", cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        canvas.restore();
    }
}
