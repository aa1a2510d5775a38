/*
 * Robolectric tests of the app's custom views: the dialog buttons, LoadView's animator and paths,
 * CircleTextView's badge, ViewPlaceholderImpl's swap, and ClipImageView's drag and pinch. The
 * drawing tests run in native graphics mode so that pixels and path bounds are real. Where a view
 * exposes no getter, the tests read its private fields by reflection. Helpers build multi-pointer
 * touch events, render a view into a bitmap to test one pixel, and press a dialog button after
 * showing the dialog.
 */
package com.tortenex.gamemaster.custom_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.custom_view.crop.ClipImageView;
import com.tortenex.gamemaster.custom_view.crop.ClipView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomViewsTest extends RobolectricBase {

    @Test
    public void dialogButtonsReportNegativeOrNeutralThenDismiss() {
        Activity activity = launch(Activity.class);
        final List<Integer> which = new ArrayList<>();
        DialogInterface.OnClickListener record = (dialog, button) -> which.add(button);
        CustomDialog custom = new CustomDialog(activity);
        custom.show();
        // Before a listener is set, the OK button leaves the dialog showing.
        custom.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(custom.isShowing());
        custom.setOnButtonClickListener(record);
        // press shows the dialog again each time, so the same dialog can be pressed twice.
        press(custom, R.id.btn_dialog_ok);
        press(custom, R.id.btn_dialog_cancel);
        UpdateDialog update = new UpdateDialog(activity);
        update.setOnButtonClickListener(record);
        press(update, R.id.btn_update);
        press(update, R.id.ib_close);
        // -2 and -3 are DialogInterface.BUTTON_NEGATIVE and BUTTON_NEUTRAL. OK and update report
        // negative, while cancel and close report neutral.
        assertEquals(Arrays.asList(-2, -3, -2, -3), which);
    }

    @Test
    public void loadViewAnimatesOnlyWhileAttached() throws Exception {
        Activity activity = launch(Activity.class);
        LoadView view = new LoadView(activity);
        // The animator is private, so it is read by reflection.
        Field field = LoadView.class.getDeclaredField("animator");
        field.setAccessible(true);
        ValueAnimator animator = (ValueAnimator) field.get(view);
        assertFalse(animator.isRunning());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Adding the view to the activity's content attaches it, which starts the animator.
        // Removing it detaches the view and stops the animator.
        content.addView(view, 300, 200);
        assertTrue(animator.isRunning());
        content.removeView(view);
        assertFalse(animator.isRunning());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleTextViewDrawsBadgeLeftOfItsRightDrawable() {
        CircleTextView view = new CircleTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@drawable/ic_new").build());
        view.layout(0, 0, 300, 60);
        // The probed column lies 20 + drawable width + 20 + 4 pixels in from the right edge, on
        // row 30. With no drawable the width term is 0, which gives 300 - 44 = 256.
        int x = 300 - 20 - view.getCompoundDrawables()[2].getBounds().width() - 20 - 4;
        // Before setSubNum is called, that pixel is not the badge red.
        assertFalse(redAt(view, x));
        view.setSubNum(1);
        assertTrue(redAt(view, x));
        CircleTextView plain = new CircleTextView(app);
        plain.layout(0, 0, 300, 60);
        plain.setSubNum(1);
        assertTrue(redAt(plain, 300 - 20 - 20 - 4));
    }

    /** A second measure at another size draws only the new size's cross and arrow. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadViewRebuildsItsShapesOnEachMeasure() {
        LoadView once = measured(new LoadView(app), 125, 90);
        // Measuring large first and then small must give the same path bounds as measuring small
        // once. Shapes kept from the first measure would widen the bounds.
        LoadView twice = measured(measured(new LoadView(app), 250, 180), 125, 90);
        for (String path : new String[]{"arcPath", "arrowPath"}) {
            assertEquals(bounds(once, path), bounds(twice, path));
        }
    }

    private static LoadView measured(LoadView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view;
    }

    private static RectF bounds(LoadView view, String path) {
        RectF bounds = new RectF();
        ((Path) ReflectionHelpers.getField(view, path)).computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void placeholderSwapsInPlaceWithTheWrappedParamsAndRestores() {
        LinearLayout parent = new LinearLayout(app);
        View wrapped = new View(app);
        View page = new View(app);
        // A filler view at index 0 makes the test check that the swap keeps the wrapped view's
        // index 1.
        parent.addView(new View(app));
        parent.addView(wrapped, 120, 80);
        // page starts inside another parent, so replace must detach it from there first.
        new FrameLayout(app).addView(page);
        ViewPlaceholderImpl holder = new ViewPlaceholderImpl(wrapped);
        holder.replace(page);
        // A second replace with the same view must not add it twice.
        holder.replace(page);
        assertEquals(2, parent.getChildCount());
        assertSame(page, parent.getChildAt(1));
        assertEquals(120, page.getLayoutParams().width);
        holder.restore();
        assertSame(wrapped, parent.getChildAt(1));
        assertNull(page.getParent());
    }

    /** One finger drags the image under the clip window, two pinch it; clip() takes the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clipImageDragsAndPinchesUnderTheWindow() {
        ClipView.lineWidth = ClipView.lineHeight = 1;
        int[] pixels = new int[200 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // The left 100 columns are red and the right 100 blue, in a 200 by 100 image.
            pixels[i] = i % 200 < 100 ? Color.RED : Color.BLUE;
        }
        ClipImageView view = new ClipImageView(app, null);
        view.setImageDrawable(new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888)));
        view.layout(0, 0, 680, 680);
        // Before any touch, the clip is 200 wide, and its columns 50 and 150 show the red and blue
        // halves.
        Bitmap clip = view.clip();
        assertEquals(200, clip.getWidth());
        assertEquals(Color.RED, clip.getPixel(50, 100));
        assertEquals(Color.BLUE, clip.getPixel(150, 100));

        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        // Dragging 100 px to the right moves the image, so the red half now covers clip column
        // 150.
        touch(view, MotionEvent.ACTION_MOVE, 400, 300);
        touch(view, MotionEvent.ACTION_UP, 400, 300);
        assertEquals(Color.RED, view.clip().getPixel(150, 100));
        assertEquals(Color.RED, view.clip().getPixel(100, 10));

        touch(view, MotionEvent.ACTION_DOWN, 240, 340);
        // This is pointer-down for the pointer at index 1, the second finger.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                240, 340, 440, 340);
        // The gap between the fingers falls from 200 to 100. Clip point (100, 10) then reads 0,
        // which is fully transparent, so no image lies there.
        touch(view, MotionEvent.ACTION_MOVE, 290, 340, 390, 340);
        assertEquals(0, view.clip().getPixel(100, 10));
    }

    /** Sends an event with pointers at the given x, y pairs. */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 and so on, in the order of the x, y pairs.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        // onTouchEvent is called directly, so parent interception and dispatch are skipped.
        view.onTouchEvent(event);
        // MotionEvent objects are pooled, and recycling returns this one to the pool.
        event.recycle();
    }

    private static boolean redAt(CircleTextView view, int x) {
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples row 30 of a 300 by 60 rendering and compares it with the badge colour.
        return bitmap.getPixel(x, 30) == Color.parseColor("#F74C31");
    }

    private static void press(Dialog dialog, int button) {
        dialog.show();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }
}
