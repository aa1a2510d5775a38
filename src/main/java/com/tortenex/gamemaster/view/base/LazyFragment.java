/*
 * Holds back a fragment's first load until the fragment is both visible to the user and has a
 * view. Whichever of onViewCreated and setUserVisibleHint(true) comes second calls lazyLoad. Later
 * visibility changes do not reload, but userVisible is never reset, so a recreated view loads
 * again.
 */
package com.tortenex.gamemaster.view.base;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class LazyFragment extends SupportFragment {

    private boolean userVisible=false;
    private boolean notLoaded=true;
    private boolean viewCreated=false;



    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated=true;
        if(userVisible){
            lazyLoad(view);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&notLoaded){
            notLoaded=false;
            userVisible=true;
            if(viewCreated)
                lazyLoad(getView());
        }
    }



    protected abstract void lazyLoad(View view);
}
