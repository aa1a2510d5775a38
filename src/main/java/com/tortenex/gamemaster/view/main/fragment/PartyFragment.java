/*
 * Tab fragment that only inflates a fixed layout; it holds no state, and newInstance takes no
 * arguments.
 */
package com.tortenex.gamemaster.view.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortenex.gamemaster.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 派对页，暂时只有一句“敬请期待”。
 */
public class PartyFragment extends SupportFragment {

    public static PartyFragment newInstance() {
        return new PartyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_party, container, false);
    }
}
