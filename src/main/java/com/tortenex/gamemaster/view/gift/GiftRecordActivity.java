/*
 * Two-tab gift record screen built on a ViewPager. Its adapter makes one GiftRecordFragment per
 * tab index through GiftRecordFragment.newInstance. Tab titles come from string resources in the
 * same order, so indexes 0 and 1 match the two tabs.
 */
package com.tortenex.gamemaster.view.gift;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;

/**
 * 我的礼包：两个标签页，领到的礼包码（0）和淘到的号（1）。
 */
public class GiftRecordActivity extends CommonToolbarActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GiftRecordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_record;
    }

    @Override
    protected void initView() {
        super.initView();
        final String[] titles = {getString(R.string.gift_record_tab_lb),
                getString(R.string.gift_record_tab_tao)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter 给当前页 setUserVisibleHint(true)，LazyFragment 据此加载
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for the position
                // yet, so each tab's fragment is created once and then reused.
                return GiftRecordFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // The count follows the titles array, so getPageTitle never indexes past it.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
