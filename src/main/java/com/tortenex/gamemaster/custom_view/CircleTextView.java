/*
 * Draws a number badge over a TextView. After the normal text is drawn, onDraw paints a filled red
 * circle with the count in white. The badge is centred vertically and placed left of the right
 * compound drawable. setSubNum stores the count and invalidates, so the badge follows on the next
 * draw; counts below 1 draw nothing and counts above 99 show as 99.
 */
package com.tortenex.gamemaster.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortenex.gamemaster.util.DensityUtils;

public class CircleTextView extends TextView {

    /**
     * The one paint serves both circle and text, so drawSubNum must set red before the circle and
     * white before the text on every draw.
     */
    private final Paint paint;
    private int subNum;
    private Context context;
    private int drawableWidth;

    public CircleTextView(Context context) {
        super(context);
        paint = new Paint();
        subNum = 0;
        init(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        subNum = 0;
        init(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        subNum = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.spToPx(this.context, 10));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);

        // The right (index 2) compound drawable's width is cached here once and never re-read. A
        // view built without one, e.g. in code with only a context, counts it as 0 wide.
        Drawable rightDrawable = getCompoundDrawables()[2];
        drawableWidth = rightDrawable == null ? 0 : rightDrawable.getBounds().width();
    }

    public void setSubNum(int num) {
        subNum = num;
        invalidate();
    }

    private void drawSubNum(Canvas canvas) {
        if (subNum < 1) {
            return;
        } else {
            if (subNum > 99) {
                // The clamp is written back into the field, so a count of 150 stays 99 for all
                // later draws.
                subNum = 99;
            }
        }
        paint.setColor(Color.parseColor("#F74C31"));
        // The circle centre sits 40 px plus the drawable width in from the right edge: a 300 px
        // wide view with a 48 px drawable gives cx = 212.
        float cx = getWidth() - 20 - drawableWidth - 20;
        float cy = getHeight() / 2;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect textRect = new Rect();
        paint.getTextBounds("" + subNum, 0, String.valueOf(subNum).length(), textRect);
        // Half the digits' bounds height, integer-divided, plus 4 dp of padding.
        float radius = textRect.height() / 2 + DensityUtils.dpToPx(context, 4);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down to
        // centre the glyphs: ascent -10 and descent 3 put it 3.5 px below cy.
        canvas.drawText("" + subNum, cx, cy - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSubNum(canvas);
    }
}
