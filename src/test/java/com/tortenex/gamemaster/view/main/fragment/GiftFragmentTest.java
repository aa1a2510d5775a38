package com.tortenex.gamemaster.view.main.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.roughike.bottombar.BottomBar;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.gift.GiftListActivityTest;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;

public class GiftFragmentTest extends RobolectricBase {

    @Test
    public void giftsTabSearchesPagesRefreshesAndOpensDetail() throws Exception {
        Main2Activity main = launch(Main2Activity.class);
        bottomBar(main.getWindow().getDecorView()).getChildAt(1).performClick();
        GiftFragment gifts = main.findFragment(GiftFragment.class);
        GiftListActivityTest.searchPageAndOpen(main, gifts.getView(), R.id.lv_gift, gifts);
    }

    private static BottomBar bottomBar(View view) {
        if (view instanceof BottomBar) {
            return (BottomBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BottomBar bar = bottomBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
