/*
 * Shows a non-looping, three-page image banner and moves to Main2Activity once the user keeps
 * swiping on the last page. onCreate runs initApp, the base onCreate, initViews and then initData,
 * in that order. initViews gives pageImages to the banner, and initData fills that same list
 * afterwards. A page-change listener counts settled scroll callbacks on the last page. Each page
 * is drawn by a BannerImageHolder that loads its drawable through Glide while the activity is
 * active.
 */
package com.tortenex.gamemaster.view.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.util.AppConfigFactory;
import com.tortenex.gamemaster.view.base.BaseDownloadActivity;
import com.tortenex.gamemaster.view.main.Main2Activity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseDownloadActivity {
    /**
     * Counts consecutive scroll callbacks that report the last page fully settled; any other
     * callback resets it to 0.
     */
    public int swipeCount = 0;
    private ConvenientBanner banner;
    /**
     * The guide pages, added by initData; the last-page check below counts on them.
     */
    private List<Integer> pageImages = new ArrayList<>();
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the user info built by AppConfigFactory is updated before
        // the base activity's own setup.
        initApp();
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    protected void initApp() {
        App.updateUserInfo(AppConfigFactory.create(this));
    }


    protected void initViews() {
        setContentView(R.layout.activity_guide);
        banner = (ConvenientBanner) findViewById(R.id.guide_vp);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping past the last page a second time opens the main screen
                if (position == pageImages.size() - 1 && positionOffset == 0f && positionOffsetPixels == 0) {
                    // With three pages, the first settled callback at position 2 lifts swipeCount
                    // from 0 to 1. A second consecutive one finds 1, starts Main2Activity and
                    // finishes this activity.
                    if (swipeCount == 1) {
                        startActivity(new Intent(GuideActivity.this, Main2Activity.class));
                        GuideActivity.this.finish();
                    }
                    swipeCount++;
                } else swipeCount = 0;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Looping is off, so the last page is an end instead of wrapping back to the first page,
        // which the last-page check depends on.
        banner.setCanLoop(false);
        // Two drawables for the indicator dots, one for each dot state.
        banner.setPageIndicator(new int[]{R.drawable.home_dot, R.drawable.home_dot_pre});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Passes the pageImages list object itself; initData adds the three drawables to this same
        // object after initViews returns.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, pageImages);
    }


    protected void initData() {
        pageImages.add(R.drawable.guide_1);
        pageImages.add(R.drawable.guide_2);
        pageImages.add(R.drawable.guide_3);
    }

    /**
     * One holder per page view: createView creates the ImageView that the later UpdateUI call
     * binds.
     */
    static class BannerImageHolder implements Holder<Integer> {
        /**
         * Set by createView and read by UpdateUI, so each holder binds only the view it created
         * itself.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // The context must be a BaseDownloadActivity; while its active flag is off, the page
            // image is not loaded.
            if (((BaseDownloadActivity) context).active)
                Glide.with(context).load(data).into(imageView);

        }
    }
}
