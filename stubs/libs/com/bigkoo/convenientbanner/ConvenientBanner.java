// Stand-in for the unserved com.bigkoo:convenientbanner library: only what GuideActivity calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * A ViewPager with one page per data item and a row of indicator dots over its bottom edge.
 * The data list is read live: items added after setPages(creator, data) show at the next measure.
 */
public class ConvenientBanner extends FrameLayout {
    /** How many times the pages repeat when looping; the pager starts in the middle. */
    private static final int LOOP_COPIES = 300;

    /** Horizontal place of the indicator row. */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicators;
    private ViewPager.OnPageChangeListener listener;
    private boolean canLoop = true;
    private int[] indicatorRes;
    private CBViewHolderCreator creator;
    private List data;
    private int shownSize = -1;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, margin);
        addView(indicators, params);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(realPosition(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markIndicator(realPosition(position));
                if (listener != null) {
                    listener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Gets the pager's page events, with positions counted within the data. */
    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** True: swiping past either end wraps around. False: plain pages. */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        refresh();
        return this;
    }

    /** Indicator drawables: {normal, selected}. */
    public ConvenientBanner setPageIndicator(int[] indicatorRes) {
        this.indicatorRes = indicatorRes;
        refresh();
        return this;
    }

    /** Where the indicator row sits along the bottom edge. */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicators.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicators.requestLayout();
        return this;
    }

    /** One page per item of data; the creator makes each page's holder. */
    public ConvenientBanner setPages(CBViewHolderCreator creator, List data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                int size = shownSize < 0 ? 0 : shownSize;
                return canLoop ? size * LOOP_COPIES : size;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder holder = (Holder) ConvenientBanner.this.creator.createHolder();
                View page = holder.createView(getContext());
                int real = realPosition(position);
                holder.UpdateUI(getContext(), real, ConvenientBanner.this.data.get(real));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        refresh();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (data != null && data.size() != shownSize) {
            refresh();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Brings pages and dots up to date with the data, the loop setting and the drawables. */
    private void refresh() {
        if (data == null) {
            return;
        }
        shownSize = data.size();
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(canLoop ? shownSize * (LOOP_COPIES / 2) : 0, false);
        indicators.removeAllViews();
        if (indicatorRes != null) {
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < shownSize; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setPadding(gap, 0, gap, 0);
                indicators.addView(dot);
            }
        }
        markIndicator(realPosition(pager.getCurrentItem()));
    }

    private void markIndicator(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i))
                    .setImageResource(indicatorRes[i == position ? 1 : 0]);
        }
    }

    private int realPosition(int position) {
        return shownSize > 0 ? position % shownSize : position;
    }
}
