package com.tortenex.gamemaster.custom_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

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
        custom.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(custom.isShowing());
        custom.setOnButtonClickListener(record);
        press(custom, R.id.btn_dialog_ok);
        press(custom, R.id.btn_dialog_cancel);
        UpdateDialog update = new UpdateDialog(activity);
        update.setOnButtonClickListener(record);
        press(update, R.id.btn_update);
        press(update, R.id.ib_close);
        assertEquals(Arrays.asList(-2, -3, -2, -3), which);
    }

    @Test
    public void loadViewAnimatesOnlyWhileAttached() throws Exception {
        Activity activity = launch(Activity.class);
        LoadView view = new LoadView(activity);
        Field field = LoadView.class.getDeclaredField("animator");
        field.setAccessible(true);
        ValueAnimator animator = (ValueAnimator) field.get(view);
        assertFalse(animator.isRunning());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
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
        int x = 300 - 20 - view.getCompoundDrawables()[2].getBounds().width() - 20 - 4;
        assertFalse(redAt(view, x));
        view.setSubNum(1);
        assertTrue(redAt(view, x));
    }

    private static boolean redAt(CircleTextView view, int x) {
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, 30) == Color.parseColor("#F74C31");
    }

    private static void press(Dialog dialog, int button) {
        dialog.show();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }
}
