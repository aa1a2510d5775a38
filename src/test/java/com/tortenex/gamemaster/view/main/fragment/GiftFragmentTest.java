package com.tortenex.gamemaster.view.main.fragment;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.gift.GiftListActivityTest;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;

public class GiftFragmentTest extends RobolectricBase {

    @Test
    public void giftsTabSearchesPagesRefreshesAndOpensDetail() throws Exception {
        Main2Activity main = launch(Main2Activity.class);
        tab(main, 1).performClick();
        GiftFragment gifts = main.findFragment(GiftFragment.class);
        GiftListActivityTest.searchPageAndOpen(main, gifts.getView(), R.id.lv_gift, gifts);
    }

}
