/*
 * Base class for screens with a shared title bar. initView inflates the layout named by the
 * subclass's getLayoutId, then finds the title bar views, raises the bar with a 4dp elevation,
 * shows the activity title, and makes the back icon finish the activity. A subclass that overrides
 * initView must call super first so its views exist.
 */
package com.tortenex.gamemaster.view.base;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.DensityUtils;

public abstract class CommonToolbarActivity extends CommonActivity {

    protected ViewGroup titleBar;
    protected ImageView backImageView;
    protected TextView titleTextView;

    @Override
    protected void initView() {
        setContentView(getLayoutId());

        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);

        ViewCompat.setElevation(titleBar, DensityUtils.dpToPx(this, 4.0F));

        titleTextView.setText(getTitle());
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract int getLayoutId();
}
