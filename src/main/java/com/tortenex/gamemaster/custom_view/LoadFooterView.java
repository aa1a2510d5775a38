/*
 * A load-more footer row. It inflates R.layout.vw_footer as its only child and shows either a hint
 * text or a progress view, depending on one of three states. Callers drive it through setState.
 * They resize it through the bottom-margin and collapse/expand methods, which all edit the child's
 * LinearLayout params in place.
 */
package com.tortenex.gamemaster.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.gamemaster.R;

public class LoadFooterView extends LinearLayout {

    /**
     * setState handles only these three values. Any other value makes the hint visible and leaves
     * its text unchanged.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View footerView;
    private View progressBar;
    private TextView hintText;
    private Animation rotateUp, rotateDown;

    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and the hint keeps
     * the text the layout gives it.
     */
    private int state = STATE_NORMAL;

    private final int duration = 180;

    public LoadFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the child has no params of its own. The explicit
        // LinearLayout params set next are what the casts in the margin, collapse and expand
        // methods rely on.
        footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(footerView);

        // init widget
        progressBar = footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

        // init animation
        rotateUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(duration);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(duration);
        rotateDown.setFillAfter(true);
    }

    /**
     * @param targetState : {@link #STATE_NORMAL}, {@link #STATE_READY}, {@link #STATE_LOADING}
     */
    public void setState(int targetState) {
        // Returning on an unchanged state means visibility and text are rewritten only on a
        // transition.
        if (targetState == state) {
            return;
        }
        // Loading shows only the progress view; every other value shows only the hint text.
        if (targetState == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (targetState) {
            case STATE_NORMAL:
                hintText.setText(R.string.footer_hint_load_normal);
                break;
            case STATE_READY:
                if (state != STATE_READY) {
                    hintText.setText(R.string.footer_hint_load_ready);
                }
                break;
        }

        state = targetState;
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored and the previous margin stays; zero clears the margin.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.bottomMargin = height;
        footerView.setLayoutParams(lp);
    }

    /**
     * Reads the stored params, so it reflects the last setBottomMargin value even before a new
     * layout pass.
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Hides the footer by collapsing its height to zero.
     */
    public void collapse() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }

    /**
     * Only the child's height changes while this layout keeps its own params. WRAP_CONTENT lets
     * the child measure to its content again after collapse set it to 0.
     */
    public void expand() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }
}
