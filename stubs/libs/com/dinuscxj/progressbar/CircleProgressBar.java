// Stand-in for the unserved com.dinuscxj:circleprogressbar library: only what GiftDetailAdapter calls.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the background ring in the background colour, the progress arc (progress/max, clockwise
 * from the top) shaded from the start colour to the end colour, and the text pattern in the middle.
 * A pattern holding %d gets the percentage put in; any other text is drawn as is.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final int defaultSize;

    private int max = 100;
    private int progress = 0;
    private int backgroundColor = Color.parseColor("#FFE0E0E0");
    private int startColor = Color.parseColor("#FF4FC3F7");
    private int endColor = Color.parseColor("#FF0288D1");
    private int textColor = Color.parseColor("#FF0288D1");
    private String pattern = "%d%%";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        defaultSize = (int) (56 * density);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressTextFormatPattern(String pattern) {
        this.pattern = pattern;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float cx = left + width / 2;
        float cy = top + height / 2;
        float radius = (Math.min(width, height) - ringPaint.getStrokeWidth()) / 2;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setShader(null);
        ringPaint.setColor(backgroundColor);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        int percent = max > 0 ? Math.max(0, Math.min(100, progress * 100 / max)) : 0;
        SweepGradient gradient = new SweepGradient(cx, cy, startColor, endColor);
        Matrix rotation = new Matrix();
        rotation.setRotate(-90, cx, cy);
        gradient.setLocalMatrix(rotation);
        ringPaint.setShader(gradient);
        canvas.drawArc(ringRect, -90, 360f * percent / 100, false, ringPaint);

        String text = pattern.contains("%d") ? String.format(pattern, percent) : pattern;
        textPaint.setColor(textColor);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
