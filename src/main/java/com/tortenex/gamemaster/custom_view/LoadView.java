/*
 * Draws an animated loading graphic: a closed outline of Bézier curves, a small arrow bitmap that
 * travels round it, a circled cross on the left and four small circles at its mirror position.
 * onMeasure picks a scale from a 125×90 dp base size and calls initSizes. initSizes computes
 * sizes, builds the mirrored control points, sets the paints, builds both paths and renders the
 * arrow bitmap. The animator runs a distance from 0 to the outline's length every 3 s without end;
 * each update stores the point and tangent there, and onDraw rotates and places the arrow from
 * them. Attaching to a window starts the animation and detaching stops it.
 */
package com.tortenex.gamemaster.custom_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tortenex.gamemaster.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadView extends View {

    private int width;
    private int height;

    private int strokeWidth;  // 箭头外框线宽度
    private int thinStrokeWidth;  // 圆线宽度
    private int arrowSize;  // 箭头大小
    private float mirrorAxisX;  // 对称轴x坐标
    private float circleRadius;  // 大圆半径
    private float smallRadius;  // 小圆半径

    /**
     * Stays at 1 until onMeasure sees an EXACTLY spec; as a field, a later pass with no exact side
     * keeps the previous value.
     */
    private float scale = 1f;

    private Paint circlePaint = new Paint();  // 圆画笔
    private Path arcPath = new Path();  // 十字形路径

    private PointF bigCenter = new PointF();  // 大圆圆心坐标
    private PointF smallCenter = new PointF();  // 四个小圆组的中心坐标

    private Paint outlinePaint = new Paint();
    private Paint blueOutlinePaint = new Paint();
    private Path outerPath = new Path();

    /**
     * Its animated value is a distance in pixels along outerPath, not a fraction.
     */
    private ValueAnimator animator = new LoadAnimator();

    /**
     * initPoints fills both lists: 13 outline corners and 22 Bézier control points, the second
     * half of each mirrored from the first.
     */
    private final List<PointF> outerPoints = new ArrayList<>();
    private final List<PointF> innerPoints = new ArrayList<>();

    private Paint arrowPaint = new Paint();
    private Path arrowPath = new Path();
    private PathMeasure pathMeasure;
    /**
     * The animator's update listener writes these and onDraw reads them; they start at zero, so
     * the arrow sits at the origin pointing right until the first update.
     */
    private float[] position = new float[2];
    private float[] tangent = new float[2];
    private Bitmap arrowBitmap;
    private Matrix matrix;
    private float rotationAngle;

    class LoadAnimator extends ValueAnimator {

        @Override
        public void start() {
            super.start();
        }
    }

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        initAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = DensityUtils.dpToPx(getContext(), 125);
        height = DensityUtils.dpToPx(getContext(), 90);

        // 计算视图的缩放尺寸
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            scale = (float) MeasureSpec.getSize(widthMeasureSpec) / width;
        }
        // A height scale can only lower the width scale, so the drawing keeps its 125:90 ratio and
        // fits both exact sides. At density 2 the base is 250×180 px; exact specs of 500×270 give
        // 2 and then 1.5, so 1.5 wins.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            float tempScale = (float) MeasureSpec.getSize(heightMeasureSpec) / height;
            if (tempScale < scale) {
                scale = tempScale;
            }
        }
        // The compound assignment truncates back to int: 250 × 1.5 gives 375.
        width *= scale;
        height *= scale;

        // Both specs are forced to EXACTLY, so the view takes the scaled size whatever bound the
        // parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        initSizes();
    }

    private void initSizes() {
        // width = 125dp height = 90dp 的大箭头尺寸数据
        // 元素数据应用缩放比例
        strokeWidth = (int) (scale * DensityUtils.dpToPx(getContext(), 4));
        // Unlike the other sizes this one ignores scale; onDraw sets circlePaint's width to 4 px
        // anyway.
        thinStrokeWidth = DensityUtils.dpToPx(getContext(), 2);
        arrowSize = (int) (scale * DensityUtils.dpToPx(getContext(), 8));
        mirrorAxisX = DensityUtils.dpToPx(getContext(), 62) * scale;
        // The circle sits at 3/5 of the mirror axis and its mirror at 7/5. An
        // axis of 124 px gives 74.4 and 173.6.
        bigCenter.x = mirrorAxisX  * 3 / 5;
        // Integer arithmetic on height: 180 px gives a centre y of 72.
        bigCenter.y = height * 2 / 5;
        // The small-circle group is centred at the mirror image of the big circle's centre, at the
        // same height.
        smallCenter.x = mirrorX(bigCenter.x);
        smallCenter.y = bigCenter.y;
        circleRadius = DensityUtils.dpToPx(getContext(), 10) * scale;
        smallRadius = DensityUtils.dpToPx(getContext(), 3) * scale;

        // Order matters: buildPath reads the points from initPoints, and initArrow needs arrowSize
        // from above.
        initPoints(); // 初始化箭头各个点的坐标
        initPaints(); // 初始化画笔
        buildPath(); // 根据各点构造箭头路径
        initArrow(); // 初始化箭头
    }

    private void initPaints() {
        // 绘制箭头的画笔
        outlinePaint.setColor(Color.parseColor("#F44336"));  // 设置画笔颜色
        outlinePaint.setStrokeWidth(strokeWidth);  // 画笔线条宽度
        outlinePaint.setAntiAlias(true);  // 设置抗锯齿
        outlinePaint.setStyle(Paint.Style.STROKE);

        blueOutlinePaint.setColor(Color.BLUE);
        blueOutlinePaint.setStrokeWidth(strokeWidth);
        blueOutlinePaint.setAntiAlias(true);
        blueOutlinePaint.setStyle(Paint.Style.STROKE);

        // 绘制圆的画笔
        circlePaint.setColor(Color.parseColor("#F44336"));
        circlePaint.setStrokeWidth(thinStrokeWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    // 获取对称x坐标
    private float mirrorX(float x) {
        // Reflects x about the line x = mirrorAxisX.
        return mirrorAxisX * 2 - x;
    }

    /**
     * Seven outline corners and eleven control points for the left half are given in dp and
     * scaled, then mirrored in reverse order. Walking either list therefore goes down the left
     * half and back up the right. Scaling must come before mirroring because mirrorAxisX is
     * already scaled. Both lists are cleared first because this runs on every measure pass and
     * buildPath uses fixed indices.
     */
    private void initPoints() {
        // 箭头外框各个角上点的坐标
        outerPoints.clear();
        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 62.5f), DensityUtils.dpToPx(getContext(), 17)));
        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 48), DensityUtils.dpToPx(getContext(), 10)));

        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 22.5f), DensityUtils.dpToPx(getContext(), 13)));
        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 9), DensityUtils.dpToPx(getContext(), 45.5f)));

        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 15), DensityUtils.dpToPx(getContext(), 83.5f)));
        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 35.5f), DensityUtils.dpToPx(getContext(), 70.5f)));

        outerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 62.5f), DensityUtils.dpToPx(getContext(), 61.5f)));
        // 应用缩放，并按对称轴镜像补全其余外框点
        for (PointF pointF : outerPoints) {
            pointF.x = pointF.x * scale;
            pointF.y = pointF.y * scale;
        }
        // Corners 7 to 12 mirror corners 5 down to 0, so corner 12 reflects the start point.
        outerPoints.add(new PointF(mirrorX(outerPoints.get(5).x), outerPoints.get(5).y));
        outerPoints.add(new PointF(mirrorX(outerPoints.get(4).x), outerPoints.get(4).y));
        outerPoints.add(new PointF(mirrorX(outerPoints.get(3).x), outerPoints.get(3).y));
        outerPoints.add(new PointF(mirrorX(outerPoints.get(2).x), outerPoints.get(2).y));
        outerPoints.add(new PointF(mirrorX(outerPoints.get(1).x), outerPoints.get(1).y));
        outerPoints.add(new PointF(mirrorX(outerPoints.get(0).x), outerPoints.get(0).y));

        // 箭头内部控制点坐标
        innerPoints.clear();
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 64), DensityUtils.dpToPx(getContext(), 18)));
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 33.5f), DensityUtils.dpToPx(getContext(), 2.5f)));

        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 11)));
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 21), DensityUtils.dpToPx(getContext(), 14.5f)));

        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 14), DensityUtils.dpToPx(getContext(), 22f)));
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPx(getContext(), 69f)));

        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 6.5f), DensityUtils.dpToPx(getContext(), 81.5f)));
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 23), DensityUtils.dpToPx(getContext(), 83)));

        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 29.5f), DensityUtils.dpToPx(getContext(), 74.5f)));
        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 41.5f), DensityUtils.dpToPx(getContext(), 66.5f)));

        innerPoints.add(new PointF(DensityUtils.dpToPx(getContext(), 48.5f), DensityUtils.dpToPx(getContext(), 61.5f)));
        // 应用缩放，并按对称轴镜像补全其余内部点
        for (PointF pointF : innerPoints) {
            pointF.x = pointF.x * scale;
            pointF.y = pointF.y * scale;
        }
        // Control points 11 to 21 mirror points 10 down to 0, giving the 22 that buildPath indexes
        // into.
        innerPoints.add(new PointF(mirrorX(innerPoints.get(10).x), innerPoints.get(10).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(9).x), innerPoints.get(9).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(8).x), innerPoints.get(8).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(7).x), innerPoints.get(7).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(6).x), innerPoints.get(6).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(5).x), innerPoints.get(5).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(4).x), innerPoints.get(4).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(3).x), innerPoints.get(3).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(2).x), innerPoints.get(2).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(1).x), innerPoints.get(1).y));
        innerPoints.add(new PointF(mirrorX(innerPoints.get(0).x), innerPoints.get(0).y));
    }

    /**
     * Each outline segment from corner i−1 to corner i takes its controls from innerPoints in
     * order, so every control point is used once. The first segment is quadratic with control 0,
     * the middle ten are cubic with two controls each, and the last is quadratic with control 21.
     * It then recreates the PathMeasure on the rebuilt outline and resets the animator's range to
     * its length, e.g. 0 to 400 for a 400 px outline.
     */
    private void buildPath() {
        // 构造箭头外框路径，依次用贝塞尔曲线连接外框各点，内部点作为控制点
        outerPath.reset();
        PointF startPoint = outerPoints.get(0);
        outerPath.moveTo(startPoint.x, startPoint.y);

        // 二次贝塞尔曲线：内部第一个点为控制点，外框第二个点为终点
        PointF curInnerPoint = innerPoints.get(0);
        PointF curOuterPoint = outerPoints.get(1);

        outerPath.quadTo(curInnerPoint.x, curInnerPoint.y, curOuterPoint.x, curOuterPoint.y);
        // 连接中间的各角，使用三次贝塞尔曲线
        for (int i = 2; i < outerPoints.size() - 1; i++) {
            // size() is 13, so the loop covers corners 2 to 11 and leaves corner 12 for the
            // closing quadratic.
            curOuterPoint = outerPoints.get(i);
            // For corner i the controls are 2i−3 and 2i−2: i = 2 uses 1 and 2, and i = 11 uses 19
            // and 20.
            PointF curInnerPointA = innerPoints.get(2 * i - 2 - 1);
            PointF curInnerPointB = innerPoints.get(2 * i - 2);
            outerPath.cubicTo(curInnerPointA.x, curInnerPointA.y, curInnerPointB.x, curInnerPointB.y, curOuterPoint.x, curOuterPoint.y);
        }

        // 连接最后一个点
        curOuterPoint = outerPoints.get(12);
        curInnerPoint = innerPoints.get(21);
        outerPath.quadTo(curInnerPoint.x, curInnerPoint.y, curOuterPoint.x, curOuterPoint.y);
        // Adds a straight line from corner 12 back to corner 0.
        outerPath.close();

        // armLength = sqrt(R^2 - r^2) - r, so each arm's straight sides (offset r from centre) end
        // exactly on a circle of radius R. With R = 10 dp and r = 3 dp, armLength is about
        // 6.54 dp, and sqrt(3^2 + 9.54^2) = 10.
        float armLength = (float) Math.sqrt(circleRadius * circleRadius - smallRadius * smallRadius) - smallRadius;

        // 画十字形路径，四端为半圆（半径为 smallRadius ）
        RectF arcRectF = new RectF();
        arcPath.reset();
        // The cross is traced clockwise from the top-left corner of its central 2r square. Each
        // arm is a straight side, a semicircular cap, and a straight side back to the next inner
        // corner.
        arcPath.moveTo(bigCenter.x - smallRadius, bigCenter.y - smallRadius);
        // 上端半圆
        arcPath.lineTo(bigCenter.x - smallRadius, bigCenter.y - smallRadius - armLength);
        // Each cap's oval is a 2r square centred on the arm's end; for the top arm the centre is
        // bigCenter.y − r − armLength, where the straight side stopped.
        arcRectF.top = bigCenter.y - smallRadius * 2 - armLength;
        arcRectF.left = bigCenter.x - smallRadius;
        arcRectF.right = bigCenter.x + smallRadius;
        arcRectF.bottom = bigCenter.y - armLength;
        // Angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 passes over the
        // top, from the arm's left side to its right.
        arcPath.arcTo(arcRectF, 180, 180);
        arcPath.lineTo(bigCenter.x + smallRadius, bigCenter.y - smallRadius);

        // 右端半圆
        arcPath.lineTo(bigCenter.x + smallRadius + armLength, bigCenter.y - smallRadius);
        arcRectF.top = bigCenter.y - smallRadius;
        arcRectF.left = bigCenter.x + armLength;
        arcRectF.right = bigCenter.x + smallRadius * 2 + armLength;
        arcRectF.bottom = bigCenter.y + smallRadius;
        // The right cap starts at 270 (top) and sweeps through 0 to the bottom; the bottom and
        // left caps follow the same rule from 0 and 90.
        arcPath.arcTo(arcRectF, 270, 180);
        arcPath.lineTo(bigCenter.x + smallRadius, bigCenter.y + smallRadius);

        // 下端半圆
        arcPath.lineTo(bigCenter.x + smallRadius, bigCenter.y + smallRadius + armLength);
        arcRectF.top = bigCenter.y + armLength;
        arcRectF.left = bigCenter.x - smallRadius;
        arcRectF.right = bigCenter.x + smallRadius;
        arcRectF.bottom = bigCenter.y + smallRadius * 2 + armLength;
        arcPath.arcTo(arcRectF, 0, 180);
        arcPath.lineTo(bigCenter.x - smallRadius, bigCenter.y + smallRadius);

        // 左端半圆
        arcPath.lineTo(bigCenter.x - smallRadius - armLength, bigCenter.y + smallRadius);
        arcRectF.top = bigCenter.y - smallRadius;
        arcRectF.left = bigCenter.x - smallRadius * 2 - armLength;
        arcRectF.right = bigCenter.x - armLength;
        arcRectF.bottom = bigCenter.y + smallRadius;
        arcPath.arcTo(arcRectF, 90, 180);
        arcPath.lineTo(bigCenter.x - smallRadius, bigCenter.y - smallRadius);
        arcPath.moveTo(bigCenter.x - smallRadius, bigCenter.y - smallRadius);
        arcPath.close();


        // 初始化path测量对象
        pathMeasure = new PathMeasure(outerPath, false);
        // 设置动画渐变值，为外轮廓path长度
        animator.setFloatValues(new float[]{0, pathMeasure.getLength()});
    }

    // 初始化动画（属性、监听器）
    private void initAnimator() {
        // At construction outerPath is still empty, so this range is 0 to 0 until buildPath
        // replaces it.
        pathMeasure = new PathMeasure(outerPath, false);
        animator.setFloatValues(new float[] {0, pathMeasure.getLength()});
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getPosTan writes the point and unit tangent at that distance into the arrays
                // that onDraw reads.
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, tangent);
                postInvalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART sends the arrow back to corner 0 after each lap instead of reversing.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(3000L); // 设置动画执行时间
    }

    // 初始化箭头的构造
    private void initArrow() {

        arrowPaint.setColor(Color.parseColor("#F44336"));
        arrowPaint.setStrokeWidth(arrowSize);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL);

        // The chevron fits a 2a square, with tips at (0,0) and (0,2a), its point at (2a,a) and its
        // notch at (a,a). It points along +x, which matches an angle of 0 in onDraw. With
        // arrowSize 16 px the bitmap is 32×32; it is rendered once per measure and only
        // transformed while drawing.
        arrowPath.reset();
        arrowPath.moveTo(arrowSize, arrowSize);
        arrowPath.lineTo(0, 0);
        arrowPath.lineTo(arrowSize * 2, arrowSize);
        arrowPath.lineTo(0, arrowSize * 2);
        arrowPath.lineTo(arrowSize, arrowSize);
        arrowPath.close();

        // 将箭头绘制到bitmap，绘制时通过matrix旋转平移
        arrowBitmap = Bitmap.createBitmap(arrowSize * 2, arrowSize * 2, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(arrowBitmap);

        tempCanvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Avoids a second start when the view is reattached while the animation still runs.
        if (animator != null && !animator.isRunning()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void startAnimation() {
        // stopAnimation zeroes duration and repeat count, so both are set again here before
        // starting.
        animator.setDuration(3000L);
        animator.setRepeatCount(ValueAnimator.INFINITE); // 设置无限循环
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            // cancel() leaves the value where it stopped; startAnimation undoes the zeroed
            // settings.
            animator.setDuration(0L);
            animator.setRepeatCount(0);
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(outerPath, outlinePaint);

        matrix.reset();
        // 根据切线方向计算箭头的旋转角度
        rotationAngle = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI);
        // atan2 gives the tangent's angle, turned into degrees: a tangent of (0, 1) gives 90, so
        // the arrow points down. The rotation is about the bitmap's centre, and the translation
        // then moves that centre onto the path point: a 32 px bitmap at (100, 50) shifts by (84,
        // 34).
        matrix.postRotate(rotationAngle, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
        matrix.postTranslate(position[0] - arrowBitmap.getWidth() / 2, position[1] - arrowBitmap.getHeight() / 2);

        canvas.drawBitmap(arrowBitmap, matrix, new Paint());

        // 绘制大圆和四个小圆
        circlePaint.setStrokeWidth(4);
        // Each frame ends with circlePaint white and filled, so colour and style must be reset
        // before the outlines.
        circlePaint.setColor(Color.parseColor("#F44336"));
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(bigCenter.x, bigCenter.y, circleRadius, circlePaint);
        // Each small circle sits circleRadius − smallRadius from smallCenter, so its outer edge
        // touches a circle of circleRadius. With 20 and 6 px the offset is 14.
        canvas.drawCircle(smallCenter.x - (circleRadius - smallRadius), smallCenter.y, smallRadius, circlePaint);
        canvas.drawCircle(smallCenter.x + (circleRadius - smallRadius), smallCenter.y, smallRadius, circlePaint);
        canvas.drawCircle(smallCenter.x, smallCenter.y - (circleRadius - smallRadius), smallRadius, circlePaint);
        canvas.drawCircle(smallCenter.x, smallCenter.y + (circleRadius - smallRadius), smallRadius, circlePaint);

        // 绘制十字形路径
        canvas.drawPath(arcPath, circlePaint);

        // 白色内填充
        circlePaint.setStrokeWidth(4);
        // The 4 px red stroke is centred on the path, so this white fill covers its inner 2 px and
        // leaves a 2 px red edge outside.
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arcPath, circlePaint);
    }
}
