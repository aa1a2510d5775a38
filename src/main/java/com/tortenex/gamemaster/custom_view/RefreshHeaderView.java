/*
 * A pull-to-refresh header whose visible part is one inflated child that starts at height 0 and
 * grows as callers pass heights to setVisibleHeight. Bottom gravity keeps the child's content
 * pinned to the lower edge while its height changes. setState swaps between an arrow with hint
 * text and a progress bar. It flips the arrow with the two rotations when moving into or out of
 * the ready state, so what is shown depends on the previous state as well as the target.
 */
package com.tortenex.gamemaster.custom_view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortenex.gamemaster.R;

/**
 * 自定义刷新Header，从底部拉出。
 */
public class RefreshHeaderView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    private Animation rotateUp, rotateDown;
    private final int duration = 180;

    private int state = STATE_NORMAL;

    private boolean armed;

    public RefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0 keeps the header hidden until setVisibleHeight is called.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
        addView(headerView, lp);
        setGravity(Gravity.BOTTOM);

        // Searched through this layout's children, which works because the header was added just
        // above.
        arrowImage = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint_text);
        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

        // Both rotations pivot at the arrow's centre and run 180 ms. fillAfter holds the end
        // angle, so the ready arrow stays flipped until rotateDown or clearAnimation resets it.
        rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(duration);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(duration);
        rotateDown.setFillAfter(true);
    }

    /**
     * @param targetState : {@link RefreshHeaderView#STATE_NORMAL},
     *                    {@link RefreshHeaderView#STATE_READY},
     *                    {@link RefreshHeaderView#STATE_LOADING}
     */
    public void setState(int targetState) {

        if (targetState == state && armed) {
            armed = true;
            return;
        }

        if (targetState == STATE_LOADING) {
            // Dropping any held rotation here means the arrow is unrotated when it shows again.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (targetState) {
            case STATE_NORMAL:
                // Only a ready-to-normal move animates the arrow back. From loading, the held
                // rotation is simply cleared; from normal, nothing moves.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.header_hint_refresh_normal);
                break;
            case STATE_READY:
                // This check stops a repeated ready request from restarting the flip.
                // clearAnimation then makes rotateUp start from 0 degrees instead of a held angle.
                if (state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    hintText.setText(R.string.header_hint_refresh_ready);
                }
                break;
            case STATE_LOADING:
                hintText.setText(R.string.header_hint_refresh_loading);
                break;
            default:
                break;
        }

        state = targetState;
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, so -15 fully hides the header just like 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the laid-out height, which follows setVisibleHeight only after the next layout
        // pass.
        return headerView.getHeight();
    }
}
